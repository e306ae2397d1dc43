/*
 * Translates the 64-bit ISO sensitivity codes used by the camera property layer into enum
 * constants with display labels, and back. Each constant holds its raw code and a label. getValue
 * exposes the code, toString returns the label, and fromValue maps an incoming code to its
 * constant by scanning values() in declaration order. The codes follow one layout: the low 24 bits
 * carry the ISO number or the auto pattern, and the byte above them marks the group. A code with
 * no exact match is reported through Assertions.logMessage and turned into Undefined, so fromValue
 * never returns null.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * Iso sensitivity values.
 */
public enum IsoSensitivity {
    /**
     * Undefined has code 0 and is also the fallback result of fromValue. Because it comes first in
     * declaration order, fromValue(0) returns it straight from the loop without logging, while
     * unknown codes reach it only after the loop ends.
     */
    Undefined           (0x0000000000000000L, "Undefined"),
    /**
     * In the plain group the whole code is the ISO number written in hex, with nothing set above
     * the low 24 bits. For example 0x0A is 10, 0x64 for ISO100 is 100 and 0x190 for ISO400 is 400.
     * Any constant added here is matched by fromValue only through its exact code.
     */
    ISO10               (0x000000000000000AL, "ISO10"),
    ISO12               (0x000000000000000CL, "ISO12"),
    ISO16               (0x0000000000000010L, "ISO16"),
    ISO20               (0x0000000000000014L, "ISO20"),
    ISO25               (0x0000000000000019L, "ISO25"),
    ISO32               (0x0000000000000020L, "ISO32"),
    ISO40               (0x0000000000000028L, "ISO40"),
    ISO50               (0x0000000000000032L, "ISO50"),
    ISO64               (0x0000000000000040L, "ISO64"),
    ISO80               (0x0000000000000050L, "ISO80"),
    ISO100              (0x0000000000000064L, "ISO100"),
    ISO125              (0x000000000000007DL, "ISO125"),
    ISO160              (0x00000000000000A0L, "ISO160"),
    ISO200              (0x00000000000000C8L, "ISO200"),
    ISO250              (0x00000000000000FAL, "ISO250"),
    ISO320              (0x0000000000000140L, "ISO320"),
    ISO400              (0x0000000000000190L, "ISO400"),
    ISO500              (0x00000000000001F4L, "ISO500"),
    ISO640              (0x0000000000000280L, "ISO640"),
    ISO800              (0x0000000000000320L, "ISO800"),
    ISO1000             (0x00000000000003E8L, "ISO1000"),
    ISO1250             (0x00000000000004E2L, "ISO1250"),
    ISO1600             (0x0000000000000640L, "ISO1600"),
    ISO2000             (0x00000000000007D0L, "ISO2000"),
    ISO2500             (0x00000000000009C4L, "ISO2500"),
    ISO3200             (0x0000000000000C80L, "ISO3200"),
    ISO4000             (0x0000000000000FA0L, "ISO4000"),
    ISO5000             (0x0000000000001388L, "ISO5000"),
    ISO6400             (0x0000000000001900L, "ISO6400"),
    ISO8000             (0x0000000000001F40L, "ISO8000"),
    /**
     * From ISO10000 upward the low bits still hold the number directly: 0x2710 is 10000 and 0x3200
     * is 12800. Every code stays well inside 24 bits, up to 0xC8000 for 819200.
     */
    ISO10000            (0x0000000000002710L, "ISO10000"),
    ISO12800            (0x0000000000003200L, "ISO12800"),
    ISO16000            (0x0000000000003E80L, "ISO16000"),
    ISO20000            (0x0000000000004E20L, "ISO20000"),
    ISO25600            (0x0000000000006400L, "ISO25600"),
    ISO32000            (0x0000000000007D00L, "ISO32000"),
    ISO40000            (0x0000000000009C40L, "ISO40000"),
    ISO51200            (0x000000000000C800L, "ISO51200"),
    ISO64000            (0x000000000000FA00L, "ISO64000"),
    ISO80000            (0x0000000000013880L, "ISO80000"),
    ISO102400           (0x0000000000019000L, "ISO102400"),
    ISO128000           (0x000000000001F400L, "ISO128000"),
    ISO160000           (0x0000000000027100L, "ISO160000"),
    ISO204800           (0x0000000000032000L, "ISO204800"),
    ISO256000           (0x000000000003E800L, "ISO256000"),
    ISO320000           (0x000000000004E200L, "ISO320000"),
    ISO409600           (0x0000000000064000L, "ISO409600"),
    ISO512000           (0x000000000007D000L, "ISO512000"),
    ISO640000           (0x000000000009C400L, "ISO640000"),
    /**
     * 0xC8000 is 819200, the largest ISO number in the plain list, and it is still below the
     * 0xFFFFFF pattern that ISOAUTO uses.
     */
    ISO819200           (0x00000000000C8000L, "ISO819200"),
    /**
     * ISOAUTO sets all 24 low bits, 0xFFFFFF, in place of an ISO number. The same low pattern
     * returns as the auto entry of each later group, combined with that group's marker byte.
     */
    ISOAUTO             (0x0000000000FFFFFFL, "ISOAUTO"),
    /**
     * From here on the codes add a marker in bits 24 and up and keep the ISO number in the low 24
     * bits. The marker 0x01 gives the Multi Frame NR group, so 0x01000064 is 0x01000000 plus 100,
     * which is MultiFrameNR_ISO100.
     */
    MultiFrameNR_ISO10  (0x000000000100000AL, "Multi Frame NR ISO10"),
    MultiFrameNR_ISO12  (0x000000000100000CL, "Multi Frame NR ISO12"),
    MultiFrameNR_ISO16  (0x0000000001000010L, "Multi Frame NR ISO16"),
    MultiFrameNR_ISO20  (0x0000000001000014L, "Multi Frame NR ISO20"),
    MultiFrameNR_ISO25  (0x0000000001000019L, "Multi Frame NR ISO25"),
    MultiFrameNR_ISO32  (0x0000000001000020L, "Multi Frame NR ISO32"),
    MultiFrameNR_ISO40  (0x0000000001000028L, "Multi Frame NR ISO40"),
    MultiFrameNR_ISO50  (0x0000000001000032L, "Multi Frame NR ISO50"),
    MultiFrameNR_ISO64  (0x0000000001000040L, "Multi Frame NR ISO64"),
    MultiFrameNR_ISO80  (0x0000000001000050L, "Multi Frame NR ISO80"),
    MultiFrameNR_ISO100 (0x0000000001000064L, "Multi Frame NR ISO100"),
    MultiFrameNR_ISO125 (0x000000000100007DL, "Multi Frame NR ISO125"),
    MultiFrameNR_ISO160 (0x00000000010000A0L, "Multi Frame NR ISO160"),
    MultiFrameNR_ISO200 (0x00000000010000C8L, "Multi Frame NR ISO200"),
    MultiFrameNR_ISO250 (0x00000000010000FAL, "Multi Frame NR ISO250"),
    MultiFrameNR_ISO320 (0x0000000001000140L, "Multi Frame NR ISO320"),
    MultiFrameNR_ISO400 (0x0000000001000190L, "Multi Frame NR ISO400"),
    MultiFrameNR_ISO500 (0x00000000010001F4L, "Multi Frame NR ISO500"),
    MultiFrameNR_ISO640 (0x0000000001000280L, "Multi Frame NR ISO640"),
    MultiFrameNR_ISO800 (0x0000000001000320L, "Multi Frame NR ISO800"),
    MultiFrameNR_ISO1000(0x00000000010003E8L, "Multi Frame NR ISO1000"),
    MultiFrameNR_ISO1250(0x00000000010004E2L, "Multi Frame NR ISO1250"),
    MultiFrameNR_ISO1600(0x0000000001000640L, "Multi Frame NR ISO1600"),
    MultiFrameNR_ISO2000(0x00000000010007D0L, "Multi Frame NR ISO2000"),
    MultiFrameNR_ISO2500(0x00000000010009C4L, "Multi Frame NR ISO2500"),
    MultiFrameNR_ISO3200(0x0000000001000C80L, "Multi Frame NR ISO3200"),
    MultiFrameNR_ISO4000(0x0000000001000FA0L, "Multi Frame NR ISO4000"),
    MultiFrameNR_ISO5000(0x0000000001001388L, "Multi Frame NR ISO5000"),
    MultiFrameNR_ISO6400(0x0000000001001900L, "Multi Frame NR ISO6400"),
    MultiFrameNR_ISO8000(0x0000000001001F40L, "Multi Frame NR ISO8000"),
    MultiFrameNR_ISO10000       (0x0000000001002710L, "Multi Frame NR ISO10000"),
    MultiFrameNR_ISO12800       (0x0000000001003200L, "Multi Frame NR ISO12800"),
    MultiFrameNR_ISO16000       (0x0000000001003E80L, "Multi Frame NR ISO16000"),
    /**
     * This group jumps from ISO16000 to ISO25600 and then doubles at each step, so it has no entry
     * for 20000, 32000 or 64000. For example, 0x01004E20 matches no constant, and fromValue logs
     * it and returns Undefined.
     */
    MultiFrameNR_ISO25600       (0x0000000001006400L, "Multi Frame NR ISO25600"),
    MultiFrameNR_ISO51200       (0x000000000100C800L, "Multi Frame NR ISO51200"),
    MultiFrameNR_ISO102400      (0x0000000001019000L, "Multi Frame NR ISO102400"),
    MultiFrameNR_ISO204800      (0x0000000001032000L, "Multi Frame NR ISO204800"),
    MultiFrameNR_ISO409600      (0x0000000001064000L, "Multi Frame NR ISO409600"),
    MultiFrameNR_ISO819200      (0x00000000010C8000L, "Multi Frame NR ISO819200"),
    /**
     * The NR auto code is the marker 0x01000000 combined with the 0xFFFFFF auto pattern, giving
     * 0x01FFFFFF.
     */
    MultiFrameNR_ISOAUTO        (0x0000000001FFFFFFL, "Multi Frame NR ISOAUTO"),
    /**
     * The marker 0x02 gives the Multi Frame NR High group. Its ISO steps match the Multi Frame NR
     * group one for one, so 0x02000064 is ISO100 in this group.
     */
    MultiFrameNR_High_ISO10     (0x000000000200000AL, "Multi Frame NR High ISO10"),
    MultiFrameNR_High_ISO12     (0x000000000200000CL, "Multi Frame NR High ISO12"),
    MultiFrameNR_High_ISO16     (0x0000000002000010L, "Multi Frame NR High ISO16"),
    MultiFrameNR_High_ISO20     (0x0000000002000014L, "Multi Frame NR High ISO20"),
    MultiFrameNR_High_ISO25     (0x0000000002000019L, "Multi Frame NR High ISO25"),
    MultiFrameNR_High_ISO32     (0x0000000002000020L, "Multi Frame NR High ISO32"),
    MultiFrameNR_High_ISO40     (0x0000000002000028L, "Multi Frame NR High ISO40"),
    MultiFrameNR_High_ISO50     (0x0000000002000032L, "Multi Frame NR High ISO50"),
    MultiFrameNR_High_ISO64     (0x0000000002000040L, "Multi Frame NR High ISO64"),
    MultiFrameNR_High_ISO80     (0x0000000002000050L, "Multi Frame NR High ISO80"),
    MultiFrameNR_High_ISO100    (0x0000000002000064L, "Multi Frame NR High ISO100"),
    MultiFrameNR_High_ISO125    (0x000000000200007DL, "Multi Frame NR High ISO125"),
    MultiFrameNR_High_ISO160    (0x00000000020000A0L, "Multi Frame NR High ISO160"),
    MultiFrameNR_High_ISO200    (0x00000000020000C8L, "Multi Frame NR High ISO200"),
    MultiFrameNR_High_ISO250    (0x00000000020000FAL, "Multi Frame NR High ISO250"),
    MultiFrameNR_High_ISO320    (0x0000000002000140L, "Multi Frame NR High ISO320"),
    MultiFrameNR_High_ISO400    (0x0000000002000190L, "Multi Frame NR High ISO400"),
    MultiFrameNR_High_ISO500    (0x00000000020001F4L, "Multi Frame NR High ISO500"),
    MultiFrameNR_High_ISO640    (0x0000000002000280L, "Multi Frame NR High ISO640"),
    MultiFrameNR_High_ISO800    (0x0000000002000320L, "Multi Frame NR High ISO800"),
    MultiFrameNR_High_ISO1000   (0x00000000020003E8L, "Multi Frame NR High ISO1000"),
    MultiFrameNR_High_ISO1250   (0x00000000020004E2L, "Multi Frame NR High ISO1250"),
    MultiFrameNR_High_ISO1600   (0x0000000002000640L, "Multi Frame NR High ISO1600"),
    MultiFrameNR_High_ISO2000   (0x00000000020007D0L, "Multi Frame NR High ISO2000"),
    MultiFrameNR_High_ISO2500   (0x00000000020009C4L, "Multi Frame NR High ISO2500"),
    MultiFrameNR_High_ISO3200   (0x0000000002000C80L, "Multi Frame NR High ISO3200"),
    MultiFrameNR_High_ISO4000   (0x0000000002000FA0L, "Multi Frame NR High ISO4000"),
    MultiFrameNR_High_ISO5000   (0x0000000002001388L, "Multi Frame NR High ISO5000"),
    MultiFrameNR_High_ISO6400   (0x0000000002001900L, "Multi Frame NR High ISO6400"),
    MultiFrameNR_High_ISO8000   (0x0000000002001F40L, "Multi Frame NR High ISO8000"),
    MultiFrameNR_High_ISO10000  (0x0000000002002710L, "Multi Frame NR High ISO10000"),
    MultiFrameNR_High_ISO12800  (0x0000000002003200L, "Multi Frame NR High ISO12800"),
    MultiFrameNR_High_ISO16000  (0x0000000002003E80L, "Multi Frame NR High ISO16000"),
    MultiFrameNR_High_ISO25600  (0x0000000002006400L, "Multi Frame NR High ISO25600"),
    MultiFrameNR_High_ISO51200  (0x000000000200C800L, "Multi Frame NR High ISO51200"),
    MultiFrameNR_High_ISO102400 (0x0000000002019000L, "Multi Frame NR High ISO102400"),
    MultiFrameNR_High_ISO204800 (0x0000000002032000L, "Multi Frame NR High ISO204800"),
    MultiFrameNR_High_ISO409600 (0x0000000002064000L, "Multi Frame NR High ISO409600"),
    MultiFrameNR_High_ISO819200 (0x00000000020C8000L, "Multi Frame NR High ISO819200"),
    MultiFrameNR_High_ISOAUTO   (0x0000000002FFFFFFL, "Multi Frame NR High ISOAUTO"),
    /**
     * The marker 0x10 gives the Extended group. Its ISO steps copy the full plain list, including
     * 20000 and 32000, which the NR groups lack. ExtISO100, for instance, is 0x10000000 plus 0x64.
     */
    ExtISO10                    (0x000000001000000AL, "Extended ISO10"),
    ExtISO12                    (0x000000001000000CL, "Extended ISO12"),
    ExtISO16                    (0x0000000010000010L, "Extended ISO16"),
    ExtISO20                    (0x0000000010000014L, "Extended ISO20"),
    ExtISO25                    (0x0000000010000019L, "Extended ISO25"),
    ExtISO32                    (0x0000000010000020L, "Extended ISO32"),
    ExtISO40                    (0x0000000010000028L, "Extended ISO40"),
    ExtISO50                    (0x0000000010000032L, "Extended ISO50"),
    ExtISO64                    (0x0000000010000040L, "Extended ISO64"),
    ExtISO80                    (0x0000000010000050L, "Extended ISO80"),
    ExtISO100                   (0x0000000010000064L, "Extended ISO100"),
    ExtISO125                   (0x000000001000007DL, "Extended ISO125"),
    ExtISO160                   (0x00000000100000A0L, "Extended ISO160"),
    ExtISO200                   (0x00000000100000C8L, "Extended ISO200"),
    ExtISO250                   (0x00000000100000FAL, "Extended ISO250"),
    ExtISO320                   (0x0000000010000140L, "Extended ISO320"),
    ExtISO400                   (0x0000000010000190L, "Extended ISO400"),
    ExtISO500                   (0x00000000100001F4L, "Extended ISO500"),
    ExtISO640                   (0x0000000010000280L, "Extended ISO640"),
    ExtISO800                   (0x0000000010000320L, "Extended ISO800"),
    ExtISO1000                  (0x00000000100003E8L, "Extended ISO1000"),
    ExtISO1250                  (0x00000000100004E2L, "Extended ISO1250"),
    ExtISO1600                  (0x0000000010000640L, "Extended ISO1600"),
    ExtISO2000                  (0x00000000100007D0L, "Extended ISO2000"),
    ExtISO2500                  (0x00000000100009C4L, "Extended ISO2500"),
    ExtISO3200                  (0x0000000010000C80L, "Extended ISO3200"),
    ExtISO4000                  (0x0000000010000FA0L, "Extended ISO4000"),
    ExtISO5000                  (0x0000000010001388L, "Extended ISO5000"),
    ExtISO6400                  (0x0000000010001900L, "Extended ISO6400"),
    ExtISO8000                  (0x0000000010001F40L, "Extended ISO8000"),
    ExtISO10000                 (0x0000000010002710L, "Extended ISO10000"),
    ExtISO12800                 (0x0000000010003200L, "Extended ISO12800"),
    ExtISO16000                 (0x0000000010003E80L, "Extended ISO16000"),
    ExtISO20000                 (0x0000000010004E20L, "Extended ISO20000"),
    ExtISO25600                 (0x0000000010006400L, "Extended ISO25600"),
    ExtISO32000                 (0x0000000010007D00L, "Extended ISO32000"),
    ExtISO40000                 (0x0000000010009C40L, "Extended ISO40000"),
    ExtISO51200                 (0x000000001000C800L, "Extended ISO51200"),
    ExtISO64000                 (0x000000001000FA00L, "Extended ISO64000"),
    ExtISO80000                 (0x0000000010013880L, "Extended ISO80000"),
    ExtISO102400                (0x0000000010019000L, "Extended ISO102400"),
    ExtISO128000                (0x000000001001F400L, "Extended ISO128000"),
    ExtISO160000                (0x0000000010027100L, "Extended ISO160000"),
    ExtISO204800                (0x0000000010032000L, "Extended ISO204800"),
    ExtISO256000                (0x000000001003E800L, "Extended ISO256000"),
    ExtISO320000                (0x000000001004E200L, "Extended ISO320000"),
    ExtISO409600                (0x0000000010064000L, "Extended ISO409600"),
    ExtISO512000                (0x000000001007D000L, "Extended ISO512000"),
    ExtISO640000                (0x000000001009C400L, "Extended ISO640000"),
    /**
     * The Extended list also ends at 819200, so Extended codes differ from plain ones only in the
     * 0x10 byte. Clearing bits 24 and up of 0x100C8000 leaves 0xC8000, the plain ISO819200 code.
     */
    ExtISO819200                (0x00000000100C8000L, "Extended ISO819200"),
    ExtISOAUTO                  (0x0000000010FFFFFFL, "Extended ISOAUTO"),
    /**
     * The marker 0x11 is the Extended marker 0x10 together with the Multi Frame NR marker 0x01.
     * This group uses the shorter NR list of ISO steps, so it also has no entry for 20000, 32000
     * and the like.
     */
    ExtMultiFrameNR_ISO10       (0x000000001100000AL, "Extended Multi Frame NR ISO10"),
    ExtMultiFrameNR_ISO12       (0x000000001100000CL, "Extended Multi Frame NR ISO12"),
    ExtMultiFrameNR_ISO16       (0x0000000011000010L, "Extended Multi Frame NR ISO16"),
    ExtMultiFrameNR_ISO20       (0x0000000011000014L, "Extended Multi Frame NR ISO20"),
    ExtMultiFrameNR_ISO25       (0x0000000011000019L, "Extended Multi Frame NR ISO25"),
    ExtMultiFrameNR_ISO32       (0x0000000011000020L, "Extended Multi Frame NR ISO32"),
    ExtMultiFrameNR_ISO40       (0x0000000011000028L, "Extended Multi Frame NR ISO40"),
    ExtMultiFrameNR_ISO50       (0x0000000011000032L, "Extended Multi Frame NR ISO50"),
    ExtMultiFrameNR_ISO64       (0x0000000011000040L, "Extended Multi Frame NR ISO64"),
    ExtMultiFrameNR_ISO80       (0x0000000011000050L, "Extended Multi Frame NR ISO80"),
    ExtMultiFrameNR_ISO100      (0x0000000011000064L, "Extended Multi Frame NR ISO100"),
    ExtMultiFrameNR_ISO125      (0x000000001100007DL, "Extended Multi Frame NR ISO125"),
    ExtMultiFrameNR_ISO160      (0x00000000110000A0L, "Extended Multi Frame NR ISO160"),
    ExtMultiFrameNR_ISO200      (0x00000000110000C8L, "Extended Multi Frame NR ISO200"),
    ExtMultiFrameNR_ISO250      (0x00000000110000FAL, "Extended Multi Frame NR ISO250"),
    ExtMultiFrameNR_ISO320      (0x0000000011000140L, "Extended Multi Frame NR ISO320"),
    ExtMultiFrameNR_ISO400      (0x0000000011000190L, "Extended Multi Frame NR ISO400"),
    ExtMultiFrameNR_ISO500      (0x00000000110001F4L, "Extended Multi Frame NR ISO500"),
    ExtMultiFrameNR_ISO640      (0x0000000011000280L, "Extended Multi Frame NR ISO640"),
    ExtMultiFrameNR_ISO800      (0x0000000011000320L, "Extended Multi Frame NR ISO800"),
    ExtMultiFrameNR_ISO1000     (0x00000000110003E8L, "Extended Multi Frame NR ISO1000"),
    ExtMultiFrameNR_ISO1250     (0x00000000110004E2L, "Extended Multi Frame NR ISO1250"),
    ExtMultiFrameNR_ISO1600     (0x0000000011000640L, "Extended Multi Frame NR ISO1600"),
    ExtMultiFrameNR_ISO2000     (0x00000000110007D0L, "Extended Multi Frame NR ISO2000"),
    ExtMultiFrameNR_ISO2500     (0x00000000110009C4L, "Extended Multi Frame NR ISO2500"),
    ExtMultiFrameNR_ISO3200     (0x0000000011000C80L, "Extended Multi Frame NR ISO3200"),
    ExtMultiFrameNR_ISO4000     (0x0000000011000FA0L, "Extended Multi Frame NR ISO4000"),
    ExtMultiFrameNR_ISO5000     (0x0000000011001388L, "Extended Multi Frame NR ISO5000"),
    ExtMultiFrameNR_ISO6400     (0x0000000011001900L, "Extended Multi Frame NR ISO6400"),
    ExtMultiFrameNR_ISO8000     (0x0000000011001F40L, "Extended Multi Frame NR ISO8000"),
    ExtMultiFrameNR_ISO10000    (0x0000000011002710L, "Extended Multi Frame NR ISO10000"),
    ExtMultiFrameNR_ISO12800    (0x0000000011003200L, "Extended Multi Frame NR ISO12800"),
    ExtMultiFrameNR_ISO16000    (0x0000000011003E80L, "Extended Multi Frame NR ISO16000"),
    ExtMultiFrameNR_ISO25600    (0x0000000011006400L, "Extended Multi Frame NR ISO25600"),
    ExtMultiFrameNR_ISO51200    (0x000000001100C800L, "Extended Multi Frame NR ISO51200"),
    ExtMultiFrameNR_ISO102400   (0x0000000011019000L, "Extended Multi Frame NR ISO102400"),
    ExtMultiFrameNR_ISO204800   (0x0000000011032000L, "Extended Multi Frame NR ISO204800"),
    ExtMultiFrameNR_ISO409600   (0x0000000011064000L, "Extended Multi Frame NR ISO409600"),
    ExtMultiFrameNR_ISO819200   (0x00000000110C8000L, "Extended Multi Frame NR ISO819200"),
    ExtMultiFrameNR_ISOAUTO     (0x0000000011FFFFFFL, "Extended Multi Frame NR ISOAUTO"),
    /**
     * The marker 0x12 combines Extended 0x10 with Multi Frame NR High 0x02, again over the shorter
     * NR list of steps. The auto entry 0x12FFFFFF at the end of this group is the largest code in
     * the enum.
     */
    ExtMultiFrameNR_High_ISO10  (0x000000001200000AL, "Extended Multi Frame NR High ISO10"),
    ExtMultiFrameNR_High_ISO12  (0x000000001200000CL, "Extended Multi Frame NR High ISO12"),
    ExtMultiFrameNR_High_ISO16  (0x0000000012000010L, "Extended Multi Frame NR High ISO16"),
    ExtMultiFrameNR_High_ISO20  (0x0000000012000014L, "Extended Multi Frame NR High ISO20"),
    ExtMultiFrameNR_High_ISO25  (0x0000000012000019L, "Extended Multi Frame NR High ISO25"),
    ExtMultiFrameNR_High_ISO32  (0x0000000012000020L, "Extended Multi Frame NR High ISO32"),
    ExtMultiFrameNR_High_ISO40  (0x0000000012000028L, "Extended Multi Frame NR High ISO40"),
    ExtMultiFrameNR_High_ISO50  (0x0000000012000032L, "Extended Multi Frame NR High ISO50"),
    ExtMultiFrameNR_High_ISO64  (0x0000000012000040L, "Extended Multi Frame NR High ISO64"),
    ExtMultiFrameNR_High_ISO80  (0x0000000012000050L, "Extended Multi Frame NR High ISO80"),
    ExtMultiFrameNR_High_ISO100 (0x0000000012000064L, "Extended Multi Frame NR High ISO100"),
    ExtMultiFrameNR_High_ISO125 (0x000000001200007DL, "Extended Multi Frame NR High ISO125"),
    ExtMultiFrameNR_High_ISO160 (0x00000000120000A0L, "Extended Multi Frame NR High ISO160"),
    ExtMultiFrameNR_High_ISO200 (0x00000000120000C8L, "Extended Multi Frame NR High ISO200"),
    ExtMultiFrameNR_High_ISO250 (0x00000000120000FAL, "Extended Multi Frame NR High ISO250"),
    ExtMultiFrameNR_High_ISO320 (0x0000000012000140L, "Extended Multi Frame NR High ISO320"),
    ExtMultiFrameNR_High_ISO400 (0x0000000012000190L, "Extended Multi Frame NR High ISO400"),
    ExtMultiFrameNR_High_ISO500 (0x00000000120001F4L, "Extended Multi Frame NR High ISO500"),
    ExtMultiFrameNR_High_ISO640 (0x0000000012000280L, "Extended Multi Frame NR High ISO640"),
    ExtMultiFrameNR_High_ISO800 (0x0000000012000320L, "Extended Multi Frame NR High ISO800"),
    ExtMultiFrameNR_High_ISO1000(0x00000000120003E8L, "Extended Multi Frame NR High ISO1000"),
    ExtMultiFrameNR_High_ISO1250(0x00000000120004E2L, "Extended Multi Frame NR High ISO1250"),
    ExtMultiFrameNR_High_ISO1600(0x0000000012000640L, "Extended Multi Frame NR High ISO1600"),
    ExtMultiFrameNR_High_ISO2000(0x00000000120007D0L, "Extended Multi Frame NR High ISO2000"),
    ExtMultiFrameNR_High_ISO2500(0x00000000120009C4L, "Extended Multi Frame NR High ISO2500"),
    ExtMultiFrameNR_High_ISO3200(0x0000000012000C80L, "Extended Multi Frame NR High ISO3200"),
    ExtMultiFrameNR_High_ISO4000(0x0000000012000FA0L, "Extended Multi Frame NR High ISO4000"),
    ExtMultiFrameNR_High_ISO5000(0x0000000012001388L, "Extended Multi Frame NR High ISO5000"),
    ExtMultiFrameNR_High_ISO6400(0x0000000012001900L, "Extended Multi Frame NR High ISO6400"),
    ExtMultiFrameNR_High_ISO8000(0x0000000012001F40L, "Extended Multi Frame NR High ISO8000"),
    ExtMultiFrameNR_High_ISO10000   (0x0000000012002710L, "Extended Multi Frame NR High ISO10000"),
    ExtMultiFrameNR_High_ISO12800   (0x0000000012003200L, "Extended Multi Frame NR High ISO12800"),
    ExtMultiFrameNR_High_ISO16000   (0x0000000012003E80L, "Extended Multi Frame NR High ISO16000"),
    ExtMultiFrameNR_High_ISO25600   (0x0000000012006400L, "Extended Multi Frame NR High ISO25600"),
    ExtMultiFrameNR_High_ISO51200   (0x000000001200C800L, "Extended Multi Frame NR High ISO51200"),
    ExtMultiFrameNR_High_ISO102400  (0x0000000012019000L, "Extended Multi Frame NR High ISO102400"),
    ExtMultiFrameNR_High_ISO204800  (0x0000000012032000L, "Extended Multi Frame NR High ISO204800"),
    ExtMultiFrameNR_High_ISO409600  (0x0000000012064000L, "Extended Multi Frame NR High ISO409600"),
    ExtMultiFrameNR_High_ISO819200  (0x00000000120C8000L, "Extended Multi Frame NR High ISO819200"),
    /**
     * Every code in the enum is distinct, so the first match fromValue finds is its only match.
     * Declaration order only affects how many constants the scan tests before it returns.
     */
    ExtMultiFrameNR_High_ISOAUTO    (0x0000000012FFFFFFL, "Extended Multi Frame NR High ISOAUTO");

    /**
     * The value.
     */
    private final long value;

    /**
     * The label to return when .toString() is invoked.
     */
    private final String label;

    /**
     * Creates a new iso sensitivity.
     *
     * @param value
     *            the value
     * @param label
     *            the label of this iso sensitivity
     */
    private IsoSensitivity(final long value, final String label) {
        // This stored code is what fromValue compares against. If two constants shared a code, the
        // later one could never be returned by fromValue.
        this.value = value;
        // toString returns this label, so it carries readable group wording such as Multi Frame NR
        // High rather than the constant name. name() still gives the Java identifier.
        this.label = label;
    }

    /**
     * @return the value
     */
    public long getValue() {
        // Returns the full 64-bit code including the group byte, not just the ISO number. A caller
        // that wants the ISO number alone has to mask the low 24 bits itself, and for auto entries
        // those bits are 0xFFFFFF rather than a number.
        return this.value;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // Because of this override, string concatenation and logging print the label, for example
        // Extended ISO800 for ExtISO800. Enum.valueOf still expects the constant name, so a label
        // cannot be passed back through valueOf.
        return this.label;
    }

    /**
     * Returns the iso sensitivity belonging to this value.
     *
     * @param value
     *            the value
     * @return the iso sensitivity that belongs to this value
     */
    public static IsoSensitivity fromValue(final long value) {
        // Linear scan over values(), which builds a new array on each call and walks the constants
        // in declaration order. The cost grows with the number of constants, and Undefined is
        // tested first.
        for (final IsoSensitivity isoSensitivity : IsoSensitivity.values()) {
            // ~0L has every bit set, so the AND leaves value unchanged and the test is an exact
            // 64-bit equality. For example, 0x11000320 yields ExtMultiFrameNR_ISO800, while the
            // same ISO number under any other high byte, such as 0x21000320, matches nothing.
            if (isoSensitivity.getValue() == (~0L & value)) {
                return isoSensitivity;
            }
        }
        // Reached only when no constant equals value. The message includes
        // ValueFormatter.toHex(value), so the raw code appears in hex, and the method carries on
        // instead of throwing.
        Assertions.logMessage("unknown value [" + ValueFormatter.toHex(value) + "]");
        // Undefined is the result both for unknown codes and for the real code 0. Callers cannot
        // tell these two cases apart from the return value; only the log message, written for the
        // unknown case alone, separates them.
        return IsoSensitivity.Undefined;
    }
}
