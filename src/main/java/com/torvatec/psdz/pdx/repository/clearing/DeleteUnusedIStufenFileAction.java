/*
 * Decides, for each directory met while walking a mainseries folder, whether it is an I-Stufe
 * folder to delete. Directories directly under mainseries are passed through. A directory one
 * level deeper is deleted with its whole subtree when its name starts with or is an I-Stufe, its
 * parent is a valid BRV, and the combined BRV and I-Stufe name is not in the keep set. Everything
 * else is left alone.
 */
package com.torvatec.psdz.pdx.repository.clearing;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.IStufe;

import java.io.File;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expected folder structure
 * 
 * mainseries <br>
 * |<br>
 * +------------------------------BRV-1----------------- (1)
 * <br> | | | <br> | | +----I1------------ (2)
 * <br> | | | | | | <br> | | | +---------I2------------
 * <br> | | | | | <br> | | +---I3-----------
 * <br> | | <br> | | <br> | | <br> ...................................... <br> | | | <br> | | +----I1------------
 * <br> | |<br> | |<br> ...................................... <br> |
 * +--------------------------------BRV-2------------------------ <br> | | | |
 * +---------I3----------<br> | | <br> ......................................
 * 
 *
 */
public class DeleteUnusedIStufenFileAction extends FileAction {

    /**
     * Found anywhere in a name, for example 18_07_510; the middle pair can only be 00 to 19.
     */
    private static final String ISTUFE_REG_EX = "[0-9]{2}[_][01][0-9][_][0-9]{3}";

    /**
     * <b>Pattern:</b><br>
     * </br>
     * ^ - start of input<br>
     * [0-9]{2} - 2 digits<br>
     * [_] - an underscore<br>
     * [01] - one of 0 or 1<br>
     * [0-9] - 1 digit
     * <br>
     * [_] - an underscore<br>
     * [0-9]{3} - 3 digits<br>
     */
    private static final String START_SIWTH_ISTUFE_REG_EX = "^[0-9]{2}[_][01][0-9][_][0-9]{3}";

    /**
     * The mainseries folder; a directory's depth is judged by comparing its parents against it.
     */
    private final File mMSD;

    private final Set<String> mIStufenToRetain;

    public DeleteUnusedIStufenFileAction(File pMSD, Set<String> pRetain) {
        mMSD = pMSD;
        mIStufenToRetain = pRetain;
    }

    @Override
    public boolean handleFile(File pSourceRoot, String pRelPath, File pFileToHandle) {
        // In post-order walks DirectoryTreeIterator ignores the returned value; it only steers
        // descent in pre-order.
        if (!pFileToHandle.isDirectory()) {
            return false;
        }
        File parentDir = pFileToHandle.getParentFile();
        if (mMSD.equals(parentDir)) {
            return true;
        }

        if (!parentDir.getParentFile().equals(mMSD)) {
            return false;
        }

        String pFileName = pFileToHandle.getName();
        if (!startsWithIStufe(pFileName) && !IStufe.isValid(pFileName)) {
            return false;
        }
        if (!Baureihenverbund.isValid(parentDir.getName())) {
            return false;
        }
        String iStufenName = getIStufe(pFileName);
        // For example, a parent <brv> and a folder 18_07_510_x give <brv>_18_07_510, which is
        // looked up as <brv>-18-07-510; every underscore, including any in the BRV name, becomes a
        // hyphen.
        String stufe = parentDir.getName() + '_' + iStufenName;
        if (!mIStufenToRetain.contains(stufe.replace('_', '-'))) {
            deleteDir(pFileToHandle, "");
        }
        return false;
    }

    private static String getIStufe(String pFileName) {
        Matcher matcher = Pattern.compile(ISTUFE_REG_EX).matcher(pFileName);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group();
    }

    private static boolean startsWithIStufe(String pFileName) {
        Matcher matcher = Pattern.compile(START_SIWTH_ISTUFE_REG_EX).matcher(pFileName);
        // lookingAt anchors at the start but allows trailing text, so 18_07_510_old matches.
        return matcher.lookingAt();
    }

    /**
     * An empty relative path starts the walk at the folder itself, and post-order deletes its
     * contents before the folder.
     */
    private static void deleteDir(File pPR, String pRelPath) {
        DeleteFileAction dfa = new DeleteFileAction();
        DirectoryTreeIterator it = new DirectoryTreeIterator(TraversalType.POST_TRAVERSAL_PROCESSING, dfa, null);
        it.traverse(pPR, pRelPath);
    }
}
