package com.draratro.promobile.ctbm.common.logic.managers.transfer.still;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.PtpStringReader;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DataType;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

import java.nio.ByteBuffer;

/**
 * This class is responsible to parse the header and hold the header information.
 *
 */
public class ImageInfo {

    /**
     * Total image size
     */
    private final int fileSize;

    /**
     * File Name from header
     */
    private final String fileName;

    /**
     * constructor
     * Parse the incoming information.
     *
     * @param storageId Id of peculiar storage
     * @param objectFormat File type such as image file and text file
     * @param protectionStatus Write protect setting
     * @param fileSize Total image size
     * @param objectCompressedFormat Compressed file type
     * @param thumbCompressedSize Thumbnail image size
     * @param thumbPixelWidth Thumbnail image width in pixel
     * @param thumbPixelHeight Thumbnail image height in pixel
     * @param imagePixelWidth Full image width in pixel
     * @param imagePixelHeight Full image height in pixel
     * @param imageBitDepth Image's color depth
     * @param parentObject Parent directory ID
     * @param assosiationType Clarifies the association used for file
     * @param associationDesc Indicate the specific characteristics of object association
     * @param sequenceNumber Original shooting order is set as a serial number indicated
     * @param fileName File Name
     * @param dateCreated The date on which the file was created
     * @param modificationDate The date on which the file was modified
     * @param keyword A character string describing the file
     */
    private ImageInfo(int storageId, DataType objectFormat,
            int protectionStatus, int fileSize, DataType objectCompressedFormat,
            int thumbCompressedSize, int thumbPixelWidth, int thumbPixelHeight,
            int imagePixelWidth, int imagePixelHeight, int imageBitDepth,
            int parentObject, int assosiationType, int associationDesc,
            int sequenceNumber, String fileName, String dateCreated,
            String modificationDate, String keyword) {
        // Only the file size and file name are kept. The other parsed values are used only for
        // logging.
        this.fileSize = fileSize;
        this.fileName = fileName;
    }

    /**
     * Get File Name.
     *
     * @return File Name
     */
    public String getFileName() {
        // Every call to a getter writes a log entry.
        PtpLogger.logValues(fileName);
        return fileName;
    }

    /**
     * Get total image size.
     *
     * @return total image size
     */
    public int getFileSize() {
        PtpLogger.logValues(fileSize);

        return fileSize;
    }

    /**
     * Parse header.
     *
     * @param buffer ByteBuffer including header info
     * @return A new ImageInfo instance
     */
    public static ImageInfo parse(ByteBuffer buffer) {
        // Parsing starts at the buffer's current position and uses the buffer's byte order. Each
        // get advances the position, so this read order must match the layout of the header data.
        int storageId = buffer.getInt();
        // 0x0004
        DataType objectFormat = DataType.fromCode(
                buffer.getShort() & 0xFFFF);
        // Masking with 0xFFFF reads the 16-bit value as unsigned. For example, the short -1
        // becomes 65535.
        int protectionStatus = buffer.getShort() & 0xFFFF;
        int fileSize = buffer.getInt();
        DataType objectCompressedSize = DataType.fromCode(
                buffer.getShort() & 0xFFFF);
        int thumbFormat = buffer.getInt();
        int thumbPixWidth = buffer.getInt();
        int thumbPixHeight = buffer.getInt();
        int imagePixWidth = buffer.getInt();
        int imagePixHeight = buffer.getInt();
        int imageBitDepth = buffer.getInt();
        int parentObject = buffer.getInt();
        int associationType = buffer.getShort() & 0xFFFF;
        int associationDesc = buffer.getInt();
        int sequnceNumber = buffer.getInt();
        // The strings have variable length, so they can only be read after all the fixed-size
        // fields, in this order.
        String fileName = PtpStringReader.readPtpString(buffer);
        String dateCreated = PtpStringReader.readPtpString(buffer);
        String dateModified = PtpStringReader.readPtpString(buffer);
        String keywords = PtpStringReader.readPtpString(buffer);

        // All numeric fields are logged in hex.
        PtpLogger.logValues(
                ValueFormatter.toHex(storageId),
                objectFormat,
                ValueFormatter.toHex(protectionStatus),
                ValueFormatter.toHex(fileSize),
                objectCompressedSize,
                ValueFormatter.toHex(thumbFormat),
                ValueFormatter.toHex(thumbPixWidth),
                ValueFormatter.toHex(thumbPixHeight),
                ValueFormatter.toHex(imagePixWidth),
                ValueFormatter.toHex(imagePixHeight),
                ValueFormatter.toHex(imageBitDepth),
                ValueFormatter.toHex(parentObject),
                ValueFormatter.toHex(associationType),
                ValueFormatter.toHex(associationDesc),
                ValueFormatter.toHex(sequnceNumber),
                fileName,
                dateCreated,
                dateModified,
                keywords);

        return new ImageInfo(storageId, objectFormat,
                protectionStatus, fileSize, objectCompressedSize,
                thumbFormat, thumbPixWidth, thumbPixHeight,
                imagePixWidth, imagePixHeight, imageBitDepth,
                parentObject, associationType, associationDesc,
                sequnceNumber, fileName, dateCreated,
                dateModified, keywords);
    }
}
