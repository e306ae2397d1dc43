/*
 * Writes the NRT metadata held by an NrtMetaHolder to a clip's metadata file and then to each of
 * its relevant clips, and reports the outcome as an NrtMetaUploadResult carrying one of three
 * fixed messages. compute calls uploadNrt with updateMainMedia true for the main clip and false
 * for the relevant clips. For camera-held relevant clips the new title, creator, description, KLV
 * table and last update are therefore merged into their stored document instead of replacing it.
 * Call setClip and setTarget first, since both are dereferenced without a check.
 */
package app.task2;

import android.net.Uri;

import app.clip.Clip;
import app.connector.model.DeviceInfoManager;
import app.connector.model.NrtDocument;
import app.connector.model.NrtMetadata;
import app.device.callback.CameraServiceApi;
import app.device.callback.MediaStorage;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import app.util.MediaScanner;
import app.util.StreamUtils;
import app.util.XmlDocumentParser;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import nrt.meta.NrtMetaHolder;
import nrt.meta.NrtMetaUploadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * NrtUploadTask - upload the NRT metadata of a clip and of its relevant clips.
 * 
 */
public class NrtUploadTask extends BaseTask<NrtUploadTask, NrtMetaUploadResult> {
	private static final Logger logger = LoggerFactory.getLogger(NrtUploadTask.class);
	private Clip source = null;
	private NrtMetaHolder target = null;
	private String label = "";

	
	/**
	 * NrtUploadTask
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public NrtUploadTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	/**
	 * @param target - the source clip.
	 * @return this for chaining
	 */
	public NrtUploadTask setClip(Clip target) {
		this.source = target;
		return this;
	}

	/**
	 * @param holder - the target NRT
	 * @return this for chaining
	 */
	public NrtUploadTask setTarget(NrtMetaHolder holder) {
		this.target = holder;
		return this;
	}

	/**
	 * @param label - the corresponding info
	 * @return this for chaining
	 */
	public NrtUploadTask setLabel(String label) {
		this.label = label;
		return this;
	}

	@Override
	protected NrtMetaUploadResult compute() {
		NrtMetaUploadResult result;
		
		// The relevant clips are tried only when the main clip succeeded. Any failing relevant
		// clip switches the message to the relative-clip NG text, but the loop still goes on to
		// the rest.
		if (uploadNrt(source, target, true) != 0) {
			result = new NrtMetaUploadResult("Nrt Upload NG", label, target.getMetaData());
		} else {
			result = new NrtMetaUploadResult("Nrt Upload OK", label, target.getMetaData());
			for (Clip clip : source.getRelevantClips()) {
				CameraServiceApi api = getManager().getCameraApi();
				DeviceInfoManager manager = DeviceInfoManager.getInstance();
				// An external clip is skipped when the main camera's model name passes either
				// model check; a skipped clip leaves the result unchanged.
				if (clip.isExternal() && 
						(manager.isSavonaModel(api.getDeviceInfo().getModelName(), false)
								|| manager.isSavonaArModel(api.getDeviceInfo().getModelName(), false))
						) {
					// skip this clip
				} else if (uploadNrt(clip, target, false) != 0) {
					result = new NrtMetaUploadResult("Nrt Upload Relative Clip NG", label, target.getMetaData());
				}
			}
		}
		return result;
	}

	/**
	 * @param comSource       - the source clip
	 * @param newMeta         - the NRT data
	 * @param updateMainMedia - write the NRT data as is, instead of merging it into the stored one
	 * 
	 * @return 0 on success, 1 on failure.
	 */
	private int uploadNrt(Clip comSource, NrtMetaHolder newMeta, boolean updateMainMedia) {
		String fileName = "";
		logger.debug("Target NRT:" + comSource.getMetadataUriResolved(false, false) + " UMID:" + comSource.getUmid());
		// A local clip always gets the whole new document as UTF-8 XML, overwriting the file,
		// whatever updateMainMedia says. Any exception gives 1, and the stream is closed in
		// finally in both cases.
		if (comSource.isLocal()) {
			FileOutputStream ostream = null;
			try {
				File file = new File(comSource.getMetadataUriResolved(false, false));
				ostream = new FileOutputStream(file);
				ostream.write(newMeta.getMetaData().toXmlString().getBytes(StandardCharsets.UTF_8));
				MediaScanner.scanFile(getContext(), file.getAbsolutePath());
				return 0;
			} catch (Exception ex) {
				logger.debug(ex.getMessage(), ex);
				return 1;
			} finally {
				StreamUtils.close(ostream);
			}
		} else if (comSource.isInternal() || comSource.isExternal()) {
			// A camera-held clip without a metadata URI counts as success with nothing written.
			// Internal clips use the main camera API, external ones the external source.
			if (!comSource.hasMetadataUri()) {
				return 0;
			}
			
			CameraServiceApi api;
			if (comSource.isInternal()) {
				api = getManager().getCameraApi();
			} else {
				api = getManager().getExternalSource();
			}
			try {
				byte[] content;
				// The merge reads the stored document through getSetting, copies five fields from
				// the new metadata into it and keeps everything else.
				if (updateMainMedia) {
					content = newMeta.getMetaData().toBytes();
				} else {
					NrtDocument mainMedia = XmlDocumentParser.parseString(api.getSetting(comSource.getMetadataUriResolved(false, true)));
					NrtMetadata mainNrt = new NrtMetadata(mainMedia);
					NrtMetadata targetNrt = new NrtMetadata(newMeta.getMetaData());
					mainNrt.setTitle(targetNrt.getTitle());
					mainNrt.setCreator(targetNrt.getCreator());
					mainNrt.setDescription(targetNrt.getDescription());
					mainNrt.setKlvPacketTable(targetNrt.getKlvPacketTable());
					mainNrt.setLastUpdate(targetNrt.getLastUpdate());
					content = mainNrt.getDocument().toBytes();
				}
				String filePath = comSource.getMetadataUriResolved(false, false);
				String scheme = Uri.parse(filePath).getScheme();
				String authority = Uri.parse(filePath).getAuthority();
				filePath = filePath.replaceFirst(scheme + "://", "");
				filePath = filePath.replaceFirst(authority, "");
				String[] array = filePath.split("/");
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < array.length; i++) {
					if (i < array.length -1) {
						builder.append(array[i]);
						builder.append("/");
					} else {
						fileName = array[i];
					}
				}
				filePath = builder.toString();
				
				logger.debug("NrtUploader DriveKey:" + comSource.getDriveKey() + " FilePath:" + filePath + " FileName:" + fileName);
				logger.debug("NRT XML:" + newMeta.getMetaData().toXmlString());
				// Only WriteResult.OK returns 0; any other write result falls through to the final
				// return 1.
				MediaStorage.WriteResult wRes = api.writeMedia(filePath, true, fileName, content);
				if (wRes == MediaStorage.WriteResult.OK) {
					return 0;
				}
			} catch (Exception ex) {
				// failed to build or write the document
				logger.debug(ex.getMessage(), ex);
				return 1;
			}
		}
		// Also reached by a clip that is neither local, internal nor external.
		return 1;
	}
}
