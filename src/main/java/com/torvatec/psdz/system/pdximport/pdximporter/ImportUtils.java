package com.torvatec.psdz.system.pdximport.pdximporter;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.system.pdximport.container.Container;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * Service methods and static fields used for import.
 */
final class ImportUtils {

  /** Logger for this class */
  private static final Logger sLogger = LoggerFactory.create();

  /**
   * The private constructor keeps this static-only class from being instantiated.
   */
  private ImportUtils() {
    // Constructor of utility class is not used
  }

  /**
   * Builds a set of String representing one path for each mainseries from <code>pMainSeries</code>.
   * They always look like
   * <code>&lt;pPrefix>&lt;mainseries>&lt;separator>&lt;mcdProject>&lt;pSuffix></code>.
   * 
   * @param pPrefix prefix for the project paths
   * @param pMainSeries mainseries for which the project path shall be set up
   * @param pSuffix suffix of the project paths
   * @param pContainer container with more information about the tool
   * @return set of path representing one path for each entry in <code>pMainSeries</code>
   */
  static Set<String> buildProjectPath(@Nonnull String pPrefix,
      @Nonnull Set<Baureihenverbund> pMainSeries, @Nonnull String pSuffix,
      @Nonnull Container pContainer) {

    // The HashSet collapses identical paths and keeps no order. An empty mainseries set yields an
    // empty result.
    final Set<String> result = new HashSet<>();
    for(Baureihenverbund ms : pMainSeries) {
      // The mainseries is inserted through its string form, and the MCD project is looked up per
      // mainseries.
      result.add(pPrefix + ms + Files.SEPARATOR_CHAR
          + pContainer.getMCDProject(ms) + pSuffix);
    }
    return result;
  }

  /**
   * Checks whether a file starts with none of 'fseq', 'cseq' and 'gwtbseq'.
   * 
   * @param nameOnly the file's name (without any path)
   * @return <code>true</code> if the file starts neither with 'fseq' nor with 'cseq' nor with 'gwtbseq'
   */
  static boolean startsWithCseqOrGwtbSeqButNoTWithFseq(@Nonnull String nameOnly) {
    // This returns true only when the name begins with none of the three prefixes. An empty name
    // returns true.
    return !nameOnly.startsWith("fseq") && !nameOnly.startsWith("cseq")
        && !nameOnly.startsWith("gwtbseq");
  }

  /**
   * <p>
   * Checks whether a file contains 'fseq', 'cseq' or 'gwtbseq'.
   * </p>
   * <p>
   * This check is for being sure not to mix files that are for a specific process and files that
   * are for all processes or files for more than one process. 'fseq', 'gwtbseq' and 'cseq' do
   * belong together. Here are three examples for such file names: ipb_fseq.xml, ipb_gwtbseq.xml and ipb_cseq.xml
   * </p>
   * 
   * @param nameOnly the file's name (without any path)
   * @return <code>true</code> iff the file contains 'fseq', 'cseq' or 'gwtbseq'
   */
  static boolean containsFseqOrCseqOrGwtbSeq(@Nonnull String nameOnly) {
    // This matches anywhere in the name and is case-sensitive. "gwtbseq" contains neither "fseq"
    // nor "cseq", so it needs its own test.
    return nameOnly.contains("fseq") || nameOnly.contains("cseq")
        || nameOnly.contains("gwtbseq");
  }

  /**
   * Checks whether the file 'fseq.xml', 'cseq.xml' or 'gwtbseq.xml' should not be there, because of the
   * multi-mainseries info, saved in {@link Container#getMainSeries()}.
   * 
   * @param nameOnly the file's name (without path information)
   * @param mainseriesSet parameter for determining of the result
   * @return if <code>true</code> iff the files does not contain a mainseries and mainseries set
   *         contains more than 1 entry.
   */
  static boolean filesFseqOrCseqOrGwtbSeqDoNotContainMainSeriesAndMainSeriesExists(
      @Nonnull String nameOnly, @Nonnull Set<Baureihenverbund> mainseriesSet) {
    // Only the exact bare names count, so ipb_fseq.xml gives false. With zero or one mainseries
    // the result is always false.
    return (nameOnly.equals("fseq.xml") || nameOnly.equals("cseq.xml")
        || nameOnly.equals("gwtbseq.xml")) && mainseriesSet.size() > 1;
  }
  
  /**
   * Identifies the versioned file by searching <code>pFolder</code> for files that do not have
   * <code>pSuffixToBeIgnored</code>.<br>
   * The first candidate whose name starts with "template_global." or "template_local." is returned.
   * @param pFolder the folder where the versioned file should be search in
   * @param pSuffixToBeIgnored suffix that candidates of versioned files must not end with
   * @return the versioned file
   * @throws IllegalStateException if no such versioned file was found
   */
  static File getGlobalTemplateOrLocalTemplateVersionedFile(@Nonnull final File pFolder, @Nonnull String pSuffixToBeIgnored)
      throws IllegalStateException {
    Precondition.notNull(pFolder, "pFolder");
    Precondition.notNull(pSuffixToBeIgnored, "pSuffixToBeIgnored");
    // begin algorithm
    Collection<File> candidatesOfVersionedFiles = Files
        .searchDirectoryForFilesThatDoNotMatchGivenSuffix(pFolder, pSuffixToBeIgnored);
    // A null result and an empty result are both treated as "no versioned file".
    if(candidatesOfVersionedFiles == null || candidatesOfVersionedFiles.isEmpty()) {
      throw new IllegalStateException();
    }
    // The first match in the collection's iteration order wins. If several markers exist, which
    // one is returned depends on that order.
    for(File current : candidatesOfVersionedFiles) {
      if(current.getName().startsWith("template_global.")
          || current.getName().startsWith("template_local.")) {
        return current;
      }
    }
    throw new IllegalStateException();
  }
  
  /**
   * Creates a new empty file named <code>pChild</code> in folder <code>pParent</code>,
   * if there is no file with that name yet.<br>
   * If <code>pParent</code> does not exist, the file will not be created.
   * 
   * @param pParent path of the folder in which the new file should be created
   * @param pChild the name of the new file including path
   * @return <code>true</code>, if the file was created.
   */
  static boolean createNewVersionedFile(@Nonnull String pParent, @Nonnull String pChild) {
    Precondition.notNull(pParent, "pParent");
    Precondition.notNull(pChild, "pChild");
    boolean result = false;
    File emptyGlobalFileWithVersion = null;
    try {
      // Only createNewFile can throw here, so this reference is non-null inside the catch block.
      emptyGlobalFileWithVersion = new File(pParent, pChild);
      // This returns false without any event if the file already exists. A missing parent folder
      // raises an IOException instead.
      result = emptyGlobalFileWithVersion.createNewFile();
      if(result) {
        sLogger.debug("New versioned file " + emptyGlobalFileWithVersion.getName() + " created in "
            + pParent);
      }
      return result;
    } catch(IOException ioException) {
      // An IOException is reported as a warning event and not rethrown, so callers only see false.
      final EventManagerInternal em = Registry.getInstance().get(EventManagerInternal.class);
      em.firePSdZEvent(new PSdZWarnEvent(em, ioException,
          PSdZEventCodes.COULD_NOT_CREATE_FILE__TO_FOLDER__, emptyGlobalFileWithVersion, pParent));
      return result;
    }
  }
}
