package com.torvatec.psdz.security.img;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.security.utils.BasicUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Decodes payload data hidden in the low bits of PNG resource images.
 */
final class ImageDecoder {

    /**
     * @param imgRows pixel matrix as [row][column][argb component]
     * @param height  number of rows
     * @param width   number of columns
     * @return decoded payload bytes
     */
    static byte[] extractPayload(int[][][] imgRows, int height, int width) {
        // Requires a non-empty matrix whose first rows are present. The non-short-circuit |
        // evaluates all three row checks.
        if (imgRows == null || imgRows.length == 0 || (imgRows[0] == null | imgRows[1] == null | imgRows[2] == null))
            throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_CORRECT_PARAMETERS);

        // clone data to prevent side-effect manipulation of raw data
        final int imageByteSize = 0;
        int cChar = 0;

        // Works on a copy so the caller's matrix is not changed. The bounds come from the height
        // and width arguments, not from the array lengths.
        int[][][] originalIntData = new int[height][width][4];
        for (int i = 0; i < height; i++)
            for (int j = 0; j < width; j++) {
                originalIntData[i][j][0] = imgRows[i][j][0];
                originalIntData[i][j][1] = imgRows[i][j][1];
                originalIntData[i][j][2] = imgRows[i][j][2];
                originalIntData[i][j][3] = imgRows[i][j][3];
            }

        // collect the two lowest bits of each color component
        // [height * width - imageByteSize] << r_values [g_values] [b_values]
        byte[] bits = new byte[(height * width - imageByteSize) * 3];
        for (int i = 0; i < height; i++)
            for (int j = 0; j < width; j++) {
                if (i * j > imageByteSize) {
                    bits[cChar++] = (byte) ((originalIntData[i][j][1]) & 3);
                    bits[cChar++] = (byte) ((originalIntData[i][j][2]) & 3);
                    bits[cChar++] = (byte) ((originalIntData[i][j][3]) & 3);
                }
            }

        // build message chars until the '_' terminator
        StringBuffer strBuf = new StringBuffer();
        cChar = 0;
        byte messageByte;
        do {
            // Three 2-bit values form a 6-bit value, offset by 0x20 into printable ASCII. For
            // example, the bits 1,0,1 give 1 + 16 = 17, and 17 + 0x20 = '1'.
            messageByte = (byte) ((bits[cChar++]) | (bits[cChar++]) << 2);
            messageByte |= bits[cChar++] << 4;
            strBuf.append((char) (messageByte + 0x20));
        } while ((cChar < bits.length) & ((char) (messageByte + 0x20) != '_'));
        // make sure last char isn't added
        strBuf.deleteCharAt(strBuf.length() - 1);

        // message is a hex string
        return BasicUtils.hex2Bytes(strBuf.toString());
    }

    /**
     * Unpack ARGB pixels from BufferedImage.
     *
     * @return int[height][width][4]
     */
    static int[][][] unpackArgbPixels(int[] rawArgbPixels, int width, int height) {
        // Component order per pixel is alpha, red, green and blue at indexes 0 to 3.
        int[][][] retImgDataRows = new int[height][width][4];

        for (int tempHeight = 0; tempHeight < height; tempHeight++) {
            int[] rowIntBytes = new int[width];
            for (int tempWidth = 0; tempWidth < width; tempWidth++) {
                // The raster is row-major, so pixel (row, col) sits at row * width + col. For
                // example, with width 10, pixel (2, 3) is at index 23.
                rowIntBytes[tempWidth] = rawArgbPixels[(tempHeight * width + tempWidth)];
            }

            for (int tempX = 0; tempX < width; tempX++) {
                // For TYPE_INT_RGB images the alpha byte is not meaningful. Callers read only
                // indexes 1 to 3.
                retImgDataRows[tempHeight][tempX][0] = ((rowIntBytes[tempX]) >> 24) & 0xff;
                retImgDataRows[tempHeight][tempX][1] = ((rowIntBytes[tempX]) >> 16) & 0xff;
                retImgDataRows[tempHeight][tempX][2] = ((rowIntBytes[tempX]) >> 8) & 0xff;
                retImgDataRows[tempHeight][tempX][3] = (rowIntBytes[tempX]) & 0xff;
            }
        }

        return retImgDataRows;
    }

    /**
     * PNG decoding from input stream
     *
     * @param imgInputStream input stream containing png image
     * @return BufferedImage imgData
     */
    static BufferedImage readPngImage(InputStream imgInputStream) {
        // Stays null only if an exception occurs, and every exception is rethrown. So a return
        // from this method always carries an image.
        BufferedImage leanPngImage = null;
        ImageInputStream istPngSourceImage = null;

        // transform png stream to local compatible
        try {
            // Fails early if the runtime offers no PNG reader.
            Iterator readers = ImageIO.getImageReadersByFormatName("png");
            if (!readers.hasNext())
                throw new PSdZSecurityException(PSdZErrorCodes.UNABLE_TO_LOAD_IMAGE_FROM_INPUT_STREAM_GIVEN_IMAGE_FORMAT_ISN_T_SUPPORTED_BY_JRE);

            ImageReader pngReader = (ImageReader) readers.next();
            istPngSourceImage = ImageIO.createImageInputStream(imgInputStream);
            pngReader.setInput(istPngSourceImage);
            BufferedImage originPngImage = pngReader.read(0);

            // copy into an RGB image without alpha layer
            leanPngImage = new BufferedImage(originPngImage.getWidth(), originPngImage.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = leanPngImage.createGraphics();
            g2d.drawImage(originPngImage, 0, 0, null);
            g2d.dispose();

        } catch (Exception exc) {
            // Every failure, including the missing-reader exception above, is rewrapped with the
            // conversion error code.
            throw new PSdZSecurityException(
                    PSdZErrorCodes.ERROR_CONVERTING_RESOURCE_INPUT_STREAM_TO_AN_IMAGE, exc);
        } finally {
            if (istPngSourceImage != null)
                try {
                    // Closing the image stream may close the wrapped input stream too. The
                    // caller's later close must tolerate this.
                    istPngSourceImage.flush();
                    istPngSourceImage.close();
                } catch (IOException e) {
                    // ignored
                }
        }
        return leanPngImage;
    }
}
