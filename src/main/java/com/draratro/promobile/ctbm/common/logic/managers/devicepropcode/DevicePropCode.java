/*
 * Maps numeric device property codes to named constants, each carrying a readable label that
 * toString returns instead of the constant name. Lookups go through the declared constants:
 * getCode gives a constant's number, and fromCode scans values() to turn a number back into a
 * constant, falling back to Undefined. isKnownCode answers whether a number is declared here or
 * falls in one of the ranges that ControlCodeRanges accepts. When a lookup cannot match a number
 * to a declared constant, it passes a message with the hex form of the number to
 * Assertions.report.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum DevicePropCode {

	/**
	 * Code 0x0000 has its own constant, so fromCode(0) returns Undefined without reporting
	 * anything. An unmatched code also returns Undefined, but only after a report, so the return
	 * value alone cannot tell the two cases apart.
	 */
	Undefined(0x0000, "Undefined"),
	// PTP
	WhiteBalance(0x5005, "White Balance"),
	/**
	 * The label is for display only: FNumber.toString() gives "F-Number" while name() gives
	 * "FNumber", and Enum.valueOf matches only the name, so valueOf("F-Number") finds nothing.
	 */
	FNumber(0x5007, "F-Number"),
	FocusMode(0x500A, "Focus Mode"),
	ExposureMeteringMode(0x500B, "Exposure Metering Mode"),
	FlashMode(0x500C, "Flash Mode"),
	ExposureProgramMode(0x500E, "Exposure Program Mode"),
	ExposureBiasCompensation(0x5010, "Exposure Bias Compensation"),
	StillCaptureMode(0x5013, "Still Capture Mode"),
	// Sony_Ext
	FlashCompensation(0xD200, "Flash Compensation"),
	/**
	 * The 0xD2xx codes that follow are listed mostly in ascending order, but gaps are left where
	 * no constant exists, for example 0xD202 and 0xD204 to 0xD20C. fromCode reports those missing
	 * values and returns Undefined.
	 */
	DynamicRangeOptimizer(0xD201, "Dynamic Range Optimizer"),
	ImageSize(0xD203, "Image Size"),
	ShutterSpeed(0xD20D, "Shutter Speed"),
	BatteryLevelIndicator(0xD20E, "Battery Level Indicator"),
	ColorTemperature(0xD20F, "Color Temperature"),
	BiaxialFineTuningGMDirection(0xD210, "Biaxial Fine Tuning G-M Direction"),
	AspectRatio(0xD211, "Aspect Ratio"),
	FocusIndication(0xD213, "Focus Indication"),
	PredictedMaximumFileSize(0xD214, "Predicted Maximum File Size"),
	ShootingFileInfo(0xD215, "Shooting File Info"),
	AELockIndication(0xD217, "AELock Indication"),
	BatteryRemaining(0xD218, "Battery Remaining"),
	APSCSetting(0xD219, "APS-C Setting"),
	DisableIndication(0xD21A, "Disable Indication"),
	PictureEffect(0xD21B, "Picture Effect"),
	BiaxialFineTuningABDirection(0xD21C, "Biaxial Fine Tuning A-B Direction"),
	MovieRecordingState(0xD21D, "Movie Recording State"),
	ISOSensitivity(0xD21E, "ISO Sensitivity"),
	FELockIndication(0xD21F, "FELock Indication"),
	LiveViewStatus(0xD221, "LiveView Status"),
	StillImageSaveDestination(0xD222, "Still Image Save Destination"),
	DateTimeSetting(0xD223, "Date/Time Setting"),
	HFRRecordingState(0xD22A, "HFR Recording State"),
	FocusArea(0xD22C, "Focus Area"),
	LiveViewDisplayEffect(0xD231, "Live View Display Effect"),
	FocusMagnifierButtonEnableStatus(0xD233, "Focus Magnifier Button Enable Status"),
	NearFarEnableStatus(0xD235, "Near/Far Enable Status"),
	AFMFHoldButtonEnableStatus(0xD236, "AF/MF Hold Button Enable Status"),
	/**
	 * A constant's arguments may span several lines; only the number passed as code takes part in
	 * lookups, and the label string is never compared.
	 */
	CancelPixelShiftShootingButtonEnableStatus(0xD238,
			"Cancel Pixel Shift Shooting Button Enable Status"),
	PixelShiftShootingMode(0xD239, "Pixel Shift Shooting Mode"),
	PixelShiftShootingNumber(0xD23A, "Pixel Shift Shooting Number"),
	PixelShiftShootingInterval(0xD23B, "Pixel Shift Shooting Interval"),
	PixelShiftShootingStatus(0xD23C, "Pixel Shift Shooting Status"),
	ProgressNumberOfPixelShiftShooting(0xD23D,
			"Progress Number of Pixel Shift Shooting"),
	NEARModeInPF(0xD23E, "NEAR Mode in PF"),
	PictureProfile(0xD23F, "Picture Profile"),
	CreativeStyle(0xD240, "Creative Style"),
	FileFormatMovie(0xD241, "File Format(Movie)"),
	RecordingSettingMovie(0xD242, "Recording Setting(Movie)"),
	HFRRecordingSetting(0xD243, "HFR Recording Setting"),
	HFRFrameRate(0xD244, "HFR Frame Rate"),
	HFRPrioritySetting(0xD245, "HFR Priority Setting"),
	HFRRECTiming(0xD246, "HFR REC Timing(Trigger)"),
	ShootModeForMR(0xD247, "Shoot Mode for MR"),
	/**
	 * Slot 1 uses 0xD248 to 0xD24A while the matching slot 2 constants use 0xD256 to 0xD258, so
	 * the slot 2 codes cannot be found by adding a fixed offset to the slot 1 code.
	 */
	MediaSLOT1Status(0xD248, "Media SLOT1 Status"),
	MediaSLOT1RemainingNumberShots(0xD249, "Media SLOT1 Remaining number shots"),
	MediaSLOT1RemainingShootingTime(0xD24A,
			"Media SLOT1 Remaining shooting time"),
	FocalPosition(0xD24C, "FocalPosition"),
	AWBLockIndication(0xD24E, "AWBLock Indication"),
	IntervalRECMode(0xD24F, "Interval REC Mode"),
	IntervalRECStatus(0xD250, "Interval REC Status"),
	DeviceOverheatingState(0xD251, "Device Overheating State"),
	JPEGQuality(0xD252, "JPEG Quality"),
	FileFormatStill(0xD253, "File Format(Still)"),
	FocusMagnifierSetting(0xD254, "Focus Magnifier Setting"),
	AFTrackingSensitivityStill(0xD255, "AF Tracking Sensitivity(Still)"),
	MediaSLOT2Status(0xD256, "Media SLOT2 Status"),
	MediaSLOT2RemainingNumberShots(0xD257, "Media SLOT2 Remaining number shots"),
	MediaSLOT2RemainingShootingTime(0xD258,
			"Media SLOT2 Remaining shooting time"),
	LocationInfoLink(0xD259, "Location Info. Link"),
	PositionKeySetting(0xD25A, "Position Key Setting"),
	ZoomOperationEnableStatus(0xD25B, "Zoom Operation Enable Status"),
	ZoomScale(0xD25C, "Zoom Scale"),
	ZoomBarInformation(0xD25D, "Zoom Bar Information"),
	ZoomSpeedRange(0xD25E, "Zoom Speed Range"),
	ZoomSetting(0xD25F, "Zoom Setting"),
	ZoomTypeStatus(0xD260, "Zoom Type Status"),
	RecordingTime(0xD261, "Recording Time"),
	WirelessFlashSetting(0xD262, "Wireless Flash Setting"),
	RedEyeReduction(0xD263, "Red Eye Reduction"),
	RemoteControlRestrictionStatus(0xD264, "Remote Control Restriction Status"),
	LiveviewArea(0xD267, "Liveview Area(x,y)"),
	LiveviewImageQuality(0xD26A, "Liveview Image Quality"),
	/**
	 * Names and labels can differ in wording: this constant's name leaves out "Enable Status", but
	 * its label keeps it. Any code that needs the full wording must read toString rather than
	 * name().
	 */
	CameraSettingSaveOperation(0xD271, "Camera-Setting Save Operation Enable Status"),
	CameraSettingReadOperation(0xD272, "Camera-Setting Read Operation Enable Status"),
	CameraSettingSaveReadState(0xD273, "Camera-Setting Save/Read State"),
	FTPSettingSaveOperation(0xD274, "FTP-Setting Save Operation Enable Status"),
	FTPSettingReadOperation(0xD275, "FTP-Setting Read Operation Enable Status"),
	FTPSettingSaveReadState(0xD276, "FTP-Setting Save/Read State"),
	LiveViewUrl(0xD278, "LiveView URL"),
	HighResolutionSSSetting(0xD281, "High Resolution Shutter Speed Setting"),
	HighResolutionShutterSpeed(0xD282, "High Resolution Shutter Speed"),
	FunctionOfTouchOperation(0xD283, "Function of Touch Operation"),
	RemoteTouchOperationEnableStatus(0xD284, "Remote Touch Operation Enable Status"),
	CancelRemoteTouchOperationEnableStatus(0xD285, "Cancel Remote Touch Operation Enable Status"),
	RecordingFrameRateSetting(0xD286, "Recording Frame Rate Setting(Movie)"),
	CompressionFileFormat(0xD287, "Compression File Format(Still)"),
	RawFileType(0xD288, "RAW File Type"),
	ContentsTransferEnableStatus(0xD295, "Contents Transfer Enable Status"),
	WiFiPowerOffEnableStatus(0xD296, "WiFi Power OFF Enable Status"),
	/**
	 * From here on the declaration order no longer follows the numeric order, for example 0xD02B
	 * comes after 0xD296. The linear scans in fromCode and isKnownCode do not depend on that
	 * order, only on each code appearing, so a new constant can go anywhere in the list.
	 */
	MediaSLOT1RecAvailableType(0xD02B, "Media SLOT1 Rec Available Type"),
	MediaSLOT2RecAvailableType(0xD02C, "Media SLOT2 Rec Available Type"),
	MediaSLOT1ProfileUrl(0xD031, "Media SLOT1 ProfileUrl"),
	MediaSLOT2ProfileUrl(0xD032, "Media SLOT2 ProfileUrl"),
	MediaSLOT1ProxyNRTPath(0xD033, "Media SLOT1 Proxy NRT Path"),
	MediaSLOT2ProxyNRTPath(0xD034, "Media SLOT2 Proxy NRT Path"),
	MediaSLOT1Player(0xD035, "Media SLOT1 Player"),
	MediaSLOT2Player(0xD036, "Media SLOT2 Player"),
	MoviePlayButton(0xE021, "Movie Play Button"),
	MoviePlayPauseButton(0xE022, "Movie Play Pause Button"),
	MoviePlayStopButton(0xE023, "Movie Play Stop Button"),
	MovieForwardButton(0xE024, "Movie Forward Button"),
	MovieRewindButton(0xE025, "Movie Rewind Button"),
	MovieNextButton(0xE026, "Movie Next Button"),
	MoviePrevButton(0xE027, "Movie Prev Button"),
	MovieRecReviewButton(0xE028, "Movie RecReview Button"),
	/**
	 * The gain and shutter groups are declared in a mixed order, with 0xD021 before 0xD01F,
	 * 0xD01E, 0xD01D and 0xD01C. The ordinal therefore says nothing about the code, and anything
	 * that sorts by code must use getCode, not ordinal() or compareTo.
	 */
	GainBaseSensitivity(0xD021, "Gain Base Sensitivity"),
	GaindBCurrentValue(0xD01F, "Gain dB Current Value"),
	GaindBValue(0xD01E, "Gain dB Value"),
	ISOCurrentSensitivity(0xD023, "ISO Current Sensitivity"),
	GainUnitSetting(0xD01D, "Gain Unit Setting"),
	GainControlSetting(0xD01C, "Gain Control Setting"),
	IrisCloseSetting(0xD002, "Iris Close Setting"),
	IrisModeSetting(0xD001, "Iris Mode Setting"),
	TNumber(0xD000, "T-Number"),
	IrisDisplayUnit(0xD003, "Iris Display Unit"),
	NDFilter(0xD018, "ND Filter"),
	NDFilterMode(0xD019, "ND Filter Mode"),
	NDFilterModeSetting(0xD01A, "ND Filter Mode Setting"),
	NDFilterValue(0xD01B, "ND Filter Value"),
	ShutterAngle(0xD00E, "Shutter Angle"),
	ShutterECSSetting(0xE006, "Shutter ECS Setting"),
	ShutterECSNumber(0xE007, "Shutter ECS Number"),
	ShutterECSFrequency(0xE008, "Shutter ECS Frequency"),
	ShutterSetting(0xD00F, "Shutter Setting"),
	ShutterMode(0xD010, "Shutter Mode"),
	ShutterModeStatus(0xD011, "Shutter Mode Status"),
	ShutterSelectMode(0xD012, "Shutter Select Mode"),
	ShutterModeSetting(0xD013, "Shutter Mode Setting"),
	ShutterSlow(0xD014, "Shutter Slow"),
	ShutterSlowFrames(0xD015, "Shutter Slow Frames"),
	/**
	 * Current value 0xD017 is declared before value 0xD016. This has no effect on lookups, which
	 * compare codes one by one.
	 */
	ShutterSpeedCurrentValue(0xD017, "Shutter Speed Current Value"),
	ShutterSpeedValue(0xD016, "Shutter Speed Value"),
	RecorderClipName(0xE00B, "Recorder Clip name"),
	RecorderControlMainSetting(0xE00C, "Recorder Control Main Setting"),
	RecorderControlProxySetting(0xE00D, "Recorder Control Proxy Setting"),
	RecorderStartMain(0xE00E, "Recorder Start Main"),
	RecorderStartProxy(0xE00F, "Recorder Start Proxy"),
	RecorderMainStatus(0xE010, "Recorder Main Status"),
	RecorderProxyStatus(0xE011, "Recorder Proxy Status"),
	RecorderExtRawStatus(0xE012, "Recorder Ext Raw Status"),
	RecorderSaveDestination(0xE013, "Recorder Save Destination"),
	NetworkServiceRtspServerUrl(0xE003, "Network Service Rtsp Server Url"),
	RecordingFrameRateRTSPSettingMovie(0xD02D, "Recording Frame Rate RTSP Setting(Movie)"),
	ProxyFileFormatMovie(0xD027, "Proxy File Format(Movie)"),
	RecordingFrameRateProxySettingMovie(0xD028, "Recording Frame Rate Proxy Setting(Movie)"),
	RecordingResolutionForMainMovie(0xD024, "Recording Resolution For Main(Movie)"),
	RecordingResolutionForProxyMovie(0xD025, "Recording Resolution For Proxy(Movie)"),
	RecordingResolutionForRTSPMovie(0xD026, "Recording Resolution For RTSP(Movie)"),
	MovieShootingMode(0xE000, "Movie Shooting Mode"),
	/**
	 * The ten numbered buttons run from 0xE029 for button 1 to 0xE032 for button 10, that is
	 * 0xE029 + 9, and the lens button takes the next code, 0xE033. The assignment and indicator
	 * groups below follow the same pattern of ten plus one.
	 */
	AssignableButton1(0xE029, "Assignable Button 1"),
	AssignableButton2(0xE02A, "Assignable Button 2"),
	AssignableButton3(0xE02B, "Assignable Button 3"),
	AssignableButton4(0xE02C, "Assignable Button 4"),
	AssignableButton5(0xE02D, "Assignable Button 5"),
	AssignableButton6(0xE02E, "Assignable Button 6"),
	AssignableButton7(0xE02F, "Assignable Button 7"),
	AssignableButton8(0xE030, "Assignable Button 8"),
	AssignableButton9(0xE031, "Assignable Button 9"),
	AssignableButton10(0xE032, "Assignable Button 10"),
	LensAssignableButton1(0xE033, "LensAssignable Button 1"),
	/**
	 * Assignments run from 0xE014 to 0xE01D for Assignable.1 to Assignable.10, with the lens
	 * assignment at 0xE01E, just below the scene file codes 0xE01F and 0xE020.
	 */
	ButtonAssignmentAssignable1(0xE014, "Button Assignment Assignable.1"),
	ButtonAssignmentAssignable2(0xE015, "Button Assignment Assignable.2"),
	ButtonAssignmentAssignable3(0xE016, "Button Assignment Assignable.3"),
	ButtonAssignmentAssignable4(0xE017, "Button Assignment Assignable.4"),
	ButtonAssignmentAssignable5(0xE018, "Button Assignment Assignable.5"),
	ButtonAssignmentAssignable6(0xE019, "Button Assignment Assignable.6"),
	ButtonAssignmentAssignable7(0xE01A, "Button Assignment Assignable.7"),
	ButtonAssignmentAssignable8(0xE01B, "Button Assignment Assignable.8"),
	ButtonAssignmentAssignable9(0xE01C, "Button Assignment Assignable.9"),
	ButtonAssignmentAssignable10(0xE01D, "Button Assignment Assignable.10"),
	ButtonAssignmentLensAssignable1(0xE01E, "Button Assignment LensAssignable.1"),
	FocalDistanceInMeter(0xD004, "Focal Distance In Meter"),
	FocalDistanceInFeet(0xD005, "Focal Distance In Feet"),
	FocalDistanceUnitSetting(0xD006, "Focal Distance Unit Setting"),
	FocusModeSetting(0xD007, "Focus Mode Setting"),
	FocusSpeedRange(0xD008, "Focus Speed Range"),
	FocusTouchSpotStatus(0xE004, "Focus TouchSpot Status"),
	FocusTrackingStatus(0xE005, "Focus Tracking Status"),
	GainBaseISOSensitivity(0xD020, "Gain Base ISO Sensitivity"),
	MovieShootingModeColorGamut(0xE001, "Movie Shooting Mode Color Gamut"),
	MovieShootingModeTargetDisplay(0xE002, "Movie Shooting Mode Target Display"),
	AWB(0xD03B, "AWB"),
	WhiteBalanceModeSetting(0xD00C, "White Balance Mode Setting"),
	WhiteBalanceTint(0xD00D, "White Balance Tint"),
	DigitalZoomScale(0xD00A, "Digital Zoom Scale"),
	ZoomDistance(0xD00B, "Zoom Distance"),
	OpticalZoomScale(0xD009, "Optical Zoom Scale"),
	CurrentSceneFileEdited(0xE020, "Current SceneFile Edited"),
	SceneFileIndex(0xE01F, "SceneFile Index"),
	BatteryRemainDisplayUnit(0xD037, "Battery Remain Display Unit"),
	BatteryRemainingInMinutes(0xD038, "Battery Remaining In Minutes"),
	BatteryRemainingInVoltage(0xD039, "Battery Remaining In Voltage"),
	PowerSource(0xD03A, "Power Source"),
	SoftwareDevelopmentInfo(0xD03F, "Software Development Info"),
	SoftwareVersion(0xD040, "Software Version"),
	ExposureIndex(0xD022, "Exposure Index"),
	BaseLookValue(0xD03C, "BaseLook Value"),
	ZoomDistanceUnitSetting(0xD029, "Zoom Distance Unit Setting"),
	/**
	 * Indicators run from 0xE035 to 0xE03E, with the lens indicator at 0xE03F. 0xE034 between the
	 * two button groups belongs to TransferableFileTypes.
	 */
	AssignableButtonIndicator1(0xE035, "Assignable Button Indicator 1"),
	AssignableButtonIndicator2(0xE036, "Assignable Button Indicator 2"),
	AssignableButtonIndicator3(0xE037, "Assignable Button Indicator 3"),
	AssignableButtonIndicator4(0xE038, "Assignable Button Indicator 4"),
	AssignableButtonIndicator5(0xE039, "Assignable Button Indicator 5"),
	AssignableButtonIndicator6(0xE03A, "Assignable Button Indicator 6"),
	AssignableButtonIndicator7(0xE03B, "Assignable Button Indicator 7"),
	AssignableButtonIndicator8(0xE03C, "Assignable Button Indicator 8"),
	AssignableButtonIndicator9(0xE03D, "Assignable Button Indicator 9"),
	AssignableButtonIndicator10(0xE03E, "Assignable Button Indicator 10"),
	LensAssignableButtonIndicator1(0xE03F, "LensAssignable Button Indicator 1"),
	DepthOfFieldAdjustmentMode(0xE009, "Depth of field adjustment mode"),
	DepthOfFieldAdjustmentInterlockingModeState(0xE00A, "Depth of field adjustment interlocking mode state"),
	TransferableFileTypes(0xE034, "Transferable file types"),
	MoviePlayingState(0xD02F, "Movie Playing State"),
	MoviePlayingSpeed(0xD030, "Movie Playing Speed"),
	DCVoltage(0xD03E, "DC Voltage"),
	SelectFTPServerID(0xD02E, "Select FTP ServerID"),
	SyncIDForFTPJobList(0xD02A, "Sync ID for FTP Job List"),
	NessecityOfAllFTPJobList(0xD03D, "Nessecity of All FTP Job List"),
	FaceEyeDetectionAF(0xD060, "Face Eye Detection AF"),
	AFTransitionSpeed(0xD061, "AF Transition Speed"),
	AFSubjShiftSens(0xD062, "AF Subj Shift Sens"),
	TouchFunctionInMF(0xD064, "Touch Function in MF"),
	NDPresetOrVariableSwitchngSetting(0xD073, "ND PRESET or VARIABLE Switchng Setting"),
	IrisPositionSetting(0xE046, "Iris Position Setting"),
	MovieRecButtonToggleEnableStatus(0xE061, "Movie Rec Button(Toggle) Enable Status"),
	ControlGeneralSettingFileEnableStatus(0xE081, "Control General SettingFile Enable Status"),
	MovieTrimmingTransferSupportInformation(0xE082, "Movie Trimming Transfer Support Information"),
	FunctionOfRemoteTouchOperation(0xE083, "Function of Remote Touch Operation"),
	AFAssist(0xE084, "AF Assist"),
	IrisPositionEnableStatus(0xE085, "Iris Position Enable Status"),
	LensInformationEnableStatus(0xE086, "Lens Information Enable Status"),
	FollowFocusPositionSetting(0xE088, "Follow Focus Position Setting"),
	FollowFocusPositionCurrentValue(0xE089, "Follow Focus Position Current Value"),
	UploadDatasetVersion(0xD057, "Upload Dataset Version"),
	BaseLookImportCommandVersion(0xD059, "BaseLookImport Command Version"),
	CameraSettingCommandVersion(0xD05A, "CameraSetting Command Version"),
	BaseLookImportOperationEnableStatus(0xD08B, "BaseLookImport Operation Enable Status"),
	CameraSettingUploadOperationEnableStatus(0xD08C, "CameraSetting Upload Operation Enable Status"),
	CameraSettingDownloadOperationEnableStatus(0xD08D, "CameraSetting Download Operation Enable Status"),
	/**
	 * 0x5004 belongs to the 0x50xx block declared at the top but sits here, so a search of that
	 * block alone would miss it. Lookups scan every constant and still find it.
	 */
	CompressionSetting(0x5004, "Compression Setting"),
	Saturation(0xD212, "Saturation"),
	ExposureCompensation(0xD224, "Exposure Compensation(Absolute value)"),
	ISOSensitivityAbsoluteValue(0xD226, "ISO Sensitivity(Absolute value)"),
	MediaFormatState(0xD227, "Media Format State"),
	OperatingMode(0xD228, "Operating Mode"),
	ExternalSynchronizationState(0xD22B, "External Synchronization State"),
	FocusMagnifierStatus(0xD22D, "Focus Magnifier Status"),
	FocusMagnifierRatio(0xD22E, "Focus Magnifier ratio(MAG1)"),
	CurrentFocusMagnifierRatio(0xD22F, "Current Focus Magnifier ratio"),
	FocusMagnifierPosition(0xD230, "Focus Magnifier Position(x,y)"),
	AFAreaPosition(0xD232, "AF Area Position(x,y)"),
	TCSyncState(0xD24B, "TC Sync state"),
	DateTimeSettingStatus(0xD24D, "Date Time Setting Status"),
	OnePushAFExecutionState(0xD265, "One-push AF Execution State"),
	OnePushAFOperationEnableStatus(0xD266, "One-push AF Operation Enable Status"),
	StillImageTransSize(0xD268, "Still Image Trans Size"),
	RAWJPCSaveImage(0xD269, "RAW+J PC Save Image"),
	CustomWBCapturableArea(0xD26B, "Custom WB Capturable Area"),
	CustomWBCaptureFrameSize(0xD26C, "Custom WB Capture Frame Size"),
	CustomWBCaptureStandbyOperation(0xD26D, "Custom WB Capture Standby Operation"),
	CustomWBCaptureStandbyCancelOperation(0xD26E, "Custom WB Capture Standby Cancel Operation"),
	CustomWBCaptureOperation(0xD26F, "Custom WB Capture Operation"),
	CustomWBExecutionState(0xD270, "Custom WB Execution State"),
	MTPFunction(0xD277, "MTP function"),
	MediaSLOT1FormatEnableStatus(0xD279, "Media SLOT1 Format Enable Status"),
	MediaSLOT2FormatEnableStatus(0xD27A, "Media SLOT2 Format Enable Status"),
	MediaFormatProgressRate(0xD27B, "Media Format Progress Rate"),
	SelectFTPServer(0xD27C, "Select FTP Server"),
	MediaSLOT1FTPTransferStatus(0xD27D, "Media SLOT1 FTP Transfer Status"),
	MediaSLOT2FTPTransferStatus(0xD27E, "Media SLOT2 FTP Transfer Status"),
	FTPConnectionStatus(0xD27F, "FTP Connection Status"),
	FTPConnectionErrorInfo(0xD280, "FTP Connection Error Info"),
	MediaSlot1RAWFileType(0xD289, "Media Slot1 RAW File Type"),
	MediaSlot2RAWFileType(0xD28A, "Media Slot2 RAW File Type"),
	MediaSlot1FileFormatStill(0xD28B, "Media Slot1 File Format(Still)"),
	MediaSlot2FileFormatStill(0xD28C, "Media Slot2 File Format(Still)"),
	MediaSlot1JPEGQuality(0xD28D, "Media Slot1 JPEG Quality"),
	MediaSlot2JPEGQuality(0xD28E, "Media Slot2 JPEG Quality"),
	MediaSlot1ImageSize(0xD28F, "Media Slot1 Image Size"),
	MediaSlot2ImageSize(0xD290, "Media Slot2 Image Size"),
	TransferCompressionFile(0xD291, "Transfer Compression File"),
	MediaSLOT1QuickFormatEnableStatus(0xD292, "Media SLOT1 Quick Format Enable Status"),
	MediaSLOT2QuickFormatEnableStatus(0xD293, "Media SLOT2 Quick Format Enable Status"),
	CancelMediaFormatEnableStatus(0xD294, "Cancel Media Format Enable Status"),
	SaveZoomAndFocusPosition(0xD297, "Save Zoom and Focus Position"),
	LoadZoomAndFocusPosition(0xD298, "Load Zoom and Focus Position"),
	RemoconZoomSpeedType(0xD299, "Remocon Zoom Speed Type"),
	/**
	 * The semicolon ends the constant list; any new constant must go before it with a unique code.
	 */
	APSCOrFullSwitchngSetting(0xD29A, "APS-C or Full Switchng Setting");

	/**
	 * This is the number compared by fromCode and isKnownCode; each constant gets its value once,
	 * through the constructor.
	 */
	private int code;
	/**
	 * The display text returned by toString; it plays no part in lookups.
	 */
	private final String label;

	/**
	 * Java runs an enum constructor only once for each declared constant, while the class is being
	 * set up, so outside code cannot make new values.
	 */
	private DevicePropCode(int code, String label) {
		this.code = code;
		this.label = label;
	}

	/**
	 * Returns the first constant in declaration order whose code equals the argument, checking
	 * every constant in turn. If two constants ever shared a code, the later one could never be
	 * returned. For example fromCode(0xD20D) returns ShutterSpeed, while fromCode(0xD202) matches
	 * nothing and ends at the fallback below.
	 */
	public static DevicePropCode fromCode(int code) {
		for (DevicePropCode value : values()) {
			if (value.getCode() == code) {
				return value;
			}
		}
		// This is reached only after every constant has been compared without a match. The code is
		// reported in hex and Undefined is returned, so callers get a non-null constant for any
		// int.
		Assertions
				.report("unknown code [" + ValueFormatter.toHex(code) + "]");
		return Undefined;
	}

	/**
	 * This is the inverse of fromCode for declared constants: fromCode(x.getCode()) gives back x
	 * for each constant x, because no two constants share a code.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Returns the readable label instead of the constant name, so any string concatenation or
	 * logging of a constant shows text like "Shutter Speed".
	 */
	@Override
	public String toString() {
		return label;
	}

	/**
	 * Answers true for a declared code, including 0 through Undefined, and stops at the first
	 * match, without reporting. Otherwise it asks ControlCodeRanges whether the code falls in one
	 * of three ranges. A code in one of them is still accepted, but only after a report, so the
	 * result can be true even when fromCode for the same code would return Undefined.
	 */
	public static boolean isKnownCode(int code) {
		for (DevicePropCode value : values()) {
			if (value.getCode() == code) {
				return true;
			}
		}

		// Codes inside the known ranges are accepted even without an entry here
		if (ControlCodeRanges.isCodeGroup5000(code) == true
				|| ControlCodeRanges.isPreButtonCode(code) == true
				|| ControlCodeRanges.isCodeGroupE000(code) == true) {
			// The message here differs from the one in fromCode, so the two reports can be told
			// apart; the method still returns true after reporting.
			Assertions.report(ValueFormatter.toHex(code)
					+ " is unknown DevicePropCode.");
			return true;
		}

		// Only a code that is neither declared nor inside any of the three ranges gets false, and
		// this path makes no report.
		return false;
	}

}
