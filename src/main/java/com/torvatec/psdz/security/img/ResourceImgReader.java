package com.torvatec.psdz.security.img;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.security.utils.BasicCrypto;
import com.torvatec.psdz.security.utils.BasicUtils;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the encrypted metadata hidden in the bundled resource images.
 */
public final class ResourceImgReader {
    // public image access types
    public static final int LIST = 0;
    /**
     * KEY and LIST are access type selectors. Neither is read inside this class.
     */
    public static final int KEY = 1;

    // members
    private static final Logger logger = LoggerFactory.create();
    /**
     * Maps the passphrase id attribute to its trimmed text. It is filled once by the constructor
     * and only read afterwards.
     */
    private Hashtable metaDataMap = new Hashtable();

    /**
     * Loads both images in a fixed order. Index 0 holds the encrypted document and index 1 holds
     * the AES key bytes, so swapping the two entries in imgLocations breaks decryption.
     */
    public ResourceImgReader() {
        // attempt to load raw image data
        byte[][] imgDataArr = new byte[2][];
        String imgLocations[] = { "bmw_logo.png", "bmw_mini_logo.png" };
        for (int i = 0; i < imgLocations.length; i++) {
            InputStream istReader = null;
            // Resources are looked up through the context class loader, so they must be visible to
            // the calling thread's loader, not only to this class's loader.
            istReader = Thread.currentThread().getContextClassLoader().getResourceAsStream(imgLocations[i]);
            if (istReader == null)
                throw new PSdZArgumentException(PSdZErrorCodes.UNABLE_TO_LOAD__FROM_CLASSLOADER);

            // read raw image data
            imgDataArr[i] = readImageBytes(istReader);
            // The stream is closed after a successful read. A close failure is only logged,
            // because the bytes have already been extracted.
            try {
                istReader.close();
            } catch (IOException e) {
                logger.warn("Unable to close input stream.");
            } finally {
                istReader = null;
            }
        }

        // make sure anything is loaded well
        if (imgDataArr[0] == null || imgDataArr[1] == null)
            throw new PSdZArgumentException(PSdZErrorCodes.INVALID_RESOURCE_FILE__);

        // decrypt and load the metadata
        loadMetaData(imgDataArr);
    }

    /**
     *
     * @param resourceIst
     * @return byte[] payload hidden in the image
     */
    private static byte[] readImageBytes(InputStream resourceIst) {
        int[][][] imgDataMatrix = null;

        // process the image
        // extract the raw data
        BufferedImage imgBuffer = ImageDecoder.readPngImage(resourceIst);
        int width = imgBuffer.getWidth();
        int height = imgBuffer.getHeight();
        int[] imgDataPixel = ((DataBufferInt) imgBuffer.getRaster().getDataBuffer()).getData();

        // reorder the image data to raw representation from pixel array
        imgDataMatrix = ImageDecoder.unpackArgbPixels(imgDataPixel, width, height);

        // extract the hidden payload
        return ImageDecoder.extractPayload(imgDataMatrix, height, width);
    }

    /**
     * Reads the available key value pairs from resource file and stores
     * information locally
     *
     * @param resourceImgDataArr raw image lines
     */
    private void loadMetaData(byte[][] resourceImgDataArr) {
        // Tag and attribute names the decrypted XML must use: each passphrase element carries an
        // id attribute and a text value.
        final String strPassphrase = "passphrase";
        final String strTagId = "id";

        // create CryptoContext
        SecretKeySpec key = new SecretKeySpec(resourceImgDataArr[1], "AES");
        // The key from image 1 must be a valid AES key length (16, 24 or 32 bytes), or
        // SecretKeySpec use in decrypt fails.
        byte[] xmlResourceData = BasicCrypto.decrypt(resourceImgDataArr[0], key);

        // create XML document instance
        Document xmlDoc = BasicUtils.buildDOMfromByte(xmlResourceData, null);

        // extract relevant metadata
        Element docRootElem = xmlDoc.getDocumentElement();
        if (docRootElem == null)
            throw new PSdZArgumentException(PSdZErrorCodes.INVALID_META_DATA_STRUCTUR);

        // extract information
        NodeList passPhrases = docRootElem.getElementsByTagName(strPassphrase);
        // getElementsByTagName returns an empty list rather than null when no tag matches, so an
        // empty document simply yields an empty map.
        if (passPhrases == null)
            throw new PSdZArgumentException(PSdZErrorCodes.MISSING_XML_TAG__, new Object[] { strPassphrase });

        // read information from document
        for (int i = 0; i < passPhrases.getLength(); i++) {
            Node xmlNode = passPhrases.item(i);

            // get-text
            String strId = xmlNode.getAttributes().getNamedItem(strTagId).getNodeValue();
            String strPayload = xmlNode.getFirstChild().getNodeValue().trim();

            // A repeated id overwrites the earlier entry, so the last occurrence wins.
            this.metaDataMap.put(strId, strPayload);
        }

        // free data
        resourceImgDataArr = null;
    }

    /**
     * Get the metadata as byte-array from resource file
     *
     * @param strIdentifierId
     * @return byte[] requested metadata
     */
    public byte[] getMetaData(String strIdentifierId) {
        byte[] arData;

        // Null is rejected explicitly because Hashtable.containsKey throws NullPointerException on
        // null.
        if (strIdentifierId == null)
            throw new PSdZArgumentException(PSdZErrorCodes.NULL_ARGUMENT_ISN_T_ALLOWED);

        // try to fetch data
        if (this.metaDataMap.containsKey(strIdentifierId))
            arData = ((String) this.metaDataMap.get(strIdentifierId)).getBytes();
        else
            throw new PSdZArgumentException(PSdZErrorCodes.INVALID_POSITION_ID);
        return arData;
    }

}
