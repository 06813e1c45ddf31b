package com.torvatec.psdz.common.base.file;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.Version;
import com.google.common.base.Throwables;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.log4j.Logger;

/**
 * Utility-package to work with {@link java.io.File}
 * 
 * 
 */
public final class Files {

  /** Defines the default character string for separation of file names */
  public static final String SEPARATOR_CHAR = File.separator;

  private static final Logger sLogger = LoggerFactory.create();

  private Files() {
  }

  /**
   * Convert a {@link java.io.File} to {@link URL}.
   * 
   * @see {@link java.io.File#toURL()} replacement
   * @param pFile
   *          never <code>null</code>
   * @return never <code>null</code>
   * @throws RuntimeException
   *           on a predefined system failure
   */
  public static URL toUrl(java.io.File pFile) {
    try {
      return pFile.toURI().toURL();
    }
    catch (MalformedURLException e) {
      // A MalformedURLException is rethrown unchecked, so callers need no throws clause.
      throw Throwables.propagate(e);
    }
  }

  /**
   * Searches for files in all subdirectories of pRootPath by using a
   * {@link WildcardFileFilter#WildcardFileFilter(String)}.
   * 
   * @param pRootDir
   * @param wildcard
   * @return the first found file containing the wildcard
   */
  public static File searchFileRecursivelyCaseInsensitive(File pRootDir, String wildcard) {
    if ((pRootDir == null) || (null == wildcard) || (!pRootDir.exists()) || (!pRootDir.isDirectory())) {
      return null;
    }

    // Wildcards use '*' and '?', matched against the file name regardless of case.
    WildcardFileFilter wff = new WildcardFileFilter(wildcard, IOCase.INSENSITIVE);
    Collection<File> listFiles = FileUtils.listFiles(pRootDir, wff, TrueFileFilter.TRUE);
    Iterator<File> iter = listFiles.iterator();
    // Only the first file in the listing's iteration order is examined; if that entry is a
    // directory, null is returned even when other files match.
    if (iter.hasNext()) {
      File f = iter.next();
      if (!f.isDirectory()) {
        return f;
      }
    }

    return null;
  }

  /**
   * Searches for files in all subdirectories of pRootPath by using a prefix filter and a suffix
   * filter. If pFileExtension is <code>null</code> the method search first for the extension '.bin'
   * and if does not find anything it search for files with pPrefix.*.pSuffix.
   * 
   * @param pRootDir
   *          The root directory where to begin the search with {@link FileUtils#listFiles}
   * @param pPrefix
   *          The prefix to be used in the name, argument is case insensitive.
   * @param pSuffix
   *          The suffix to be used in the name, argument is case insensitive.
   * @param pFileExtension
   *          The extension of the file to be search for or <code>null</code>. Argument is case
   *          insensitive.
   * 
   * @return the first found file containing the wildcard
   */
  public static File searchFileRecursivelyCaseInsensitive(File pRootDir, String pPrefix, String pSuffix,
      String pFileExtension) {
    if ((pRootDir == null) || (!pRootDir.exists()) || (!pRootDir.isDirectory())) {
      return null;
    }
    if (pFileExtension == null) {
      // A null pPrefix becomes the text "null.bin" here, because string concatenation turns null
      // into "null".
      String defaultPrefix = pPrefix + ".bin";
      File searchResult = searchFileRecursivelyCaseInsensitive(pRootDir, defaultPrefix, pSuffix);
      if (searchResult == null) {
        // fall back to the plain prefix in case a bin file does not exist
        return searchFileRecursivelyCaseInsensitive(pRootDir, pPrefix, pSuffix);
      }
      return searchResult;
    }

    // For example, prefix "a" with extension "xml" searches for names starting with "a.xml".
    String prefixWithExtension = pPrefix + "." + pFileExtension;
    return searchFileRecursivelyCaseInsensitive(pRootDir, prefixWithExtension, pSuffix);
  }

  /**
   * Searches for files in all subdirectories of pRootPath by using a prefix filter and a suffix
   * filter.
   * 
   * @param pRootDir
   * @param pPrefix
   * @param pSuffix
   * @return the first found file containing the wildcard
   */
  private static File searchFileRecursivelyCaseInsensitive(File pRootDir, String pPrefix, String pSuffix) {
    IOFileFilter start = FileFilterUtils.prefixFileFilter(pPrefix, IOCase.INSENSITIVE);
    IOFileFilter ending = FileFilterUtils.suffixFileFilter(pSuffix, IOCase.INSENSITIVE);

    // A file is accepted only when both the prefix and the suffix match.
    IOFileFilter iff = FileFilterUtils.and(start, ending);

    Collection<File> listFiles = FileUtils.listFiles(pRootDir, iff, TrueFileFilter.TRUE);
    Iterator<File> iter = listFiles.iterator();
    if (iter.hasNext()) {
      File f = iter.next();
      if (!f.isDirectory()) {
        return f;
      }
    }

    return null;
  }

  /**
   * @param pRootPath
   *          must not be null!, the method will search in all subfolders of <code>pRootPath</code>
   * @param pSuffixToBeIgnored
   *          must not be null! files must not end with this extension
   * @return returns a collection of file instances that do not end with <code>pSuffixToBeIgnored
   *         </code>
   */
  public static Collection<File> searchDirectoryForFilesThatDoNotMatchGivenSuffix(@Nonnull File pRootPath,
      @Nonnull String pSuffixToBeIgnored) {
    Precondition.notNull(pRootPath, "pRootPath");
    Precondition.notNull(pSuffixToBeIgnored, "pSuffixToBeIgnored");
    final IOFileFilter suffixFilter = FileFilterUtils.suffixFileFilter(pSuffixToBeIgnored, IOCase.INSENSITIVE);
    @SuppressWarnings("deprecation")
    final IOFileFilter notPdxFilter = FileFilterUtils.notFileFilter(suffixFilter);
    // A TRUE directory filter means all subdirectories are searched, so files in every subfolder of
    // pRootPath are listed.
    return FileUtils.listFiles(pRootPath, notPdxFilter, TrueFileFilter.TRUE);
  }

  /**
   * Deletes the given file or directory.
   * <p/>
   * Essentially this methods uses either {@link File#delete()} or {@link FileUtils#deleteDirectory(File)}
   * depending on what the given {@link File} object represents.
   * 
   * @param pFile
   *          the file to be deleted. Must not be <code>null</code>.
   * @return <code>true</code> if the deletion of the file succeeded, <code>false</code> if not.
   */
  public static boolean delete(File pFile) {
    // The directory branch deletes recursively, while File.delete only succeeds on files and empty
    // directories.
    if (pFile.isDirectory()) {
      try {
        FileUtils.deleteDirectory(pFile);
        return true;
      }
      catch (IOException ioException) {
        sLogger.warn("exception on deletion of directory or file", ioException);
        return false;
      }
    }
    else {
      try {
        return pFile.delete();
      }
      catch (Exception exception) {
        sLogger.warn("exception on deletion of file", exception);
        return false;
      }
    }
  }

  /**
   * Deletes all old marker files from the given directory. The given files will be only deleted
   * from the given parent directory pParent.
   * 
   * @param pParent
   *          the directory to search. Must not be <code>null</code>; if it is not a directory,
   *          nothing is deleted.
   * @param pMarkerFilesToBeDeleted
   *          the markerfiles to be deleted
   * @return <code>true</code> if any file could be deleted, otherwise <code>false</code>.
   */
  public static boolean deleteOldMarkerFiles(@Nonnull File pParent, @Nonnull String... pMarkerFilesToBeDeleted) {
    Precondition.notNull(pParent, "pParent");
    Precondition.notNull(pMarkerFilesToBeDeleted, "pMarkerFilesToBeDeleted");
    if (!pParent.isDirectory()) {
      sLogger.debug(pParent.getPath() + " is not a directory!");
      return false;
    }
    boolean result = false;
    for (String currentString : pMarkerFilesToBeDeleted) {
      // search for current marker files with version information...
      final IOFileFilter wildcardFilter = new WildcardFileFilter(currentString + "*");
      final Collection<File> foundedFiles = FileUtils.listFiles(pParent, wildcardFilter, null);
      if (foundedFiles.isEmpty()) {
        // no marker files found
        continue;
      }
      // A single match is always kept, even when its version is old.
      if (foundedFiles.size() == 1) {
        // currently only on marker file exit...
        continue;
      }
      final Set<File> toBeDeleted = new HashSet<File>();
      File newestMarkerFile = null;
      for (File currentFile : foundedFiles) {
        if (newestMarkerFile == null) {
          // first entry...
          newestMarkerFile = currentFile;
          continue;
        }
        try {
          // Strips the marker name and turns underscores into dots, so "m1_2_3" becomes version
          // "1.2.3".
          String currentVersionWithUnderscores = currentFile.getName().replace(currentString, "");
          Version currentVersion = Version.valueOf(currentVersionWithUnderscores.replace('_', '.'));
          String newestVersionWithUnderscores = newestMarkerFile.getName().replace(currentString, "");
          Version newestVersion = Version.valueOf(newestVersionWithUnderscores.replace('_', '.'));
          // Keeps the newest version and marks every other match for deletion; on equal versions
          // the current file is deleted.
          if (newestVersion.compareTo(currentVersion) < 0) {
            // the new version is better than the current newest marker-version...
            toBeDeleted.add(newestMarkerFile);
            newestMarkerFile = currentFile;
            continue;
          }
          toBeDeleted.add(currentFile);
        }
        catch (Exception pEexception) {
          sLogger.warn("exception on deletion of file " + currentFile, pEexception);
        }
      }
      if (!toBeDeleted.isEmpty()) {
        for (File deleteFile : toBeDeleted) {
          // Deletion failures are ignored; the result is true if at least one file was removed.
          if (deleteFile.delete()) {
            // already another file could be deleted..
            result = true;
          }
        }
      }
    }
    return result;
  }

  /**
   * Deletes the old files or directories from the given directory pParent, which contain the given
   * pFileName and are not equals the file pIgnoreGivenFile
   * 
   * @param pParent
   *          Parent directory in which the files should be deleted
   * @param pFileName
   *          FileName to check if it exists
   * @param pIgnoreGivenFile
   *          FileName to ignore because it is the current one
   * @return true if any file is deleted, false either
   */
  public static boolean deleteFilesOrFoldersThatContainNameButIgnoreSecondGivenFile(@Nonnull File pParent,
      @Nonnull String pFileName,
      @Nullable String pIgnoreGivenFile) {
    Precondition.notNull(pParent, "pParent");
    Precondition.notNull(pFileName, "pFileName");
    if (!pParent.isDirectory()) {
      sLogger.debug(pParent.getPath() + " is not a directory!");
      return false;
    }
    // In extLibs, any codesyslib* request is widened to every "codesys*" entry except
    // codesyslib.jar itself.
    if (pParent.getAbsolutePath().endsWith("extLibs")) {
      if (pFileName.startsWith("codesyslib")) {
        pFileName = "codesys";
        pIgnoreGivenFile = "codesyslib.jar";
      }
    }

    // search for old, wrong files
    final IOFileFilter wildcardFilter = new WildcardFileFilter(pFileName + "*");
    final Collection<File> foundedFiles = FileUtils.listFiles(pParent, wildcardFilter, null);
    if (foundedFiles.isEmpty()) {
      return false;
    }

    boolean result = false;
    for (File current : foundedFiles) {
      try {
        boolean currentDelete = false;
        // A null pIgnoreGivenFile means every match is deleted.
        if (pIgnoreGivenFile != null) {
          if (current.getName().equals(pIgnoreGivenFile)) {
            // do not delete the ignored file...
          }
          else {
            // File.delete fails on non-empty directories, so only files and empty folders are
            // removed.
            currentDelete = current.delete();
          }
        }
        else {
          // delete all files...
          currentDelete = current.delete();
        }
        if (currentDelete) {
          result = currentDelete;
        }
      }
      catch (Exception exception) {
        sLogger.warn("exception on deletion of file/folder " + current, exception);
      }
    }
    return result;
  }

  /**
   * Copies the source file into the given directory, keeping its file name.
   * 
   * @param pSource
   * @param pBackupdataDir
   * @return the name of the copied file
   * @throws IOException
   *           if the file could not be copied
   */
  public static String copyFile(String pSource, File pBackupdataDir) throws IOException {
    File fSource = new File(pSource);
    File fDest = new File(pBackupdataDir, fSource.getName());
    FileUtils.copyFile(fSource, fDest);
    return fDest.getName();
  }

  public static File createTempFile(String pPrefix) throws IOException {
    File temp;

    // An empty suffix means the default ".tmp" suffix is used; this call reserves a unique name
    // that the directory then takes over.
    temp = File.createTempFile(pPrefix, "");

    // Delete the temp file so a directory can be created in its place.
    if (!temp.delete()) {
      throw new IOException();
    }
    // Create temp directory.
    if (!(temp.mkdir())) {
      throw new IOException();
    }
    return temp;
  }

  public static Properties loadPropertiesFromContextClassPath(String pPropertyFile) {
    Properties properties = new Properties();

    InputStream inputStream = null;

    // Resolved through the context class loader of the current thread, so the result depends on
    // the loader set for the calling thread.
    inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(pPropertyFile);
    if (inputStream == null) {
      // A missing or unreadable resource is only logged; an empty or partly filled Properties
      // object is returned rather than an exception thrown.
      sLogger.fatal("resource " + pPropertyFile + " not found");
    }
    else {
      try {
        properties.load(inputStream);
      }
      catch (Exception e) {
        sLogger.fatal("resource " + pPropertyFile + " could not be loaded ", e);
      }
      // The stream is closed whether loading succeeded or not.
      try {
        inputStream.close();
      }
      catch (IOException ignored) {
        sLogger.warn("follow up exception", ignored);
      }
    }
    return properties;
  }

  /**
   * Reads the version from the name of the first file in pDirectory matching
   * <code>pFileAsString.*</code>, e.g. cvnpos.xml.001_002_003. Returns version 0.0.0 if no such
   * file exists.
   *
   */
  public static Version getVersionFrom(@Nonnull File pDirectory, @Nonnull String pFileAsString) throws IllegalArgumentException {
    // The check is needed because the @Nonnull annotation is not enforced at run time.
    if ((pDirectory == null) || (pFileAsString == null)) {
      throw new IllegalArgumentException("Input parameters can not be null!");
    }
    Version versionWithCeros = new Version(0, 0, 0);
    IOFileFilter wildFilter = new WildcardFileFilter(pFileAsString + ".*");

    // Only direct children are listed, and the iteration order decides which match counts as
    // first.
    Collection<File> foundedFiles = FileUtils.listFiles(pDirectory, wildFilter, null);
    if (foundedFiles.isEmpty()) {
      return versionWithCeros;
    }
    Iterator i = foundedFiles.iterator();
    if (i.hasNext()) {
      File fileWithVersion = (File) i.next();
      String currentFileName = fileWithVersion.getName();
      // Names with more or fewer dots are rejected, for example "a.b.xml.1_2_3".
      if ((currentFileName.split("\\.").length) != 3) {
        throw new IllegalArgumentException(
            "file is not valid! File must contain format <name>.<extension>.XXX_XXX_XXX (e.g. cvnpos.xml.001_002_003).");
      }
      // The third part holds the version with underscores as separators, e.g. "001_002_003".
      Version versionOfFirstMatchWillBeReturned = Version.valueOf(currentFileName.split("\\.")[2],
          Version.UNDERSCORE_AS_VERSION_SEPERATOR.toString());
      return versionOfFirstMatchWillBeReturned;
    }
    return versionWithCeros;
  }

  /**
   * Checks the specified files for equality,
   * whereby <code>pRight</code> and <code>pLeft</code> may also be <code>null</code>.
   *
   * @param pRight
   *          may be <code>null</code>
   * @param pLeft
   *          may be <code>null</code>
   * @return <code>true</code> only if both files point to the same file.
   *         If <code>pLeft</code> is <code>null</code> but <code>pRight</code> is not
   *         <code>false</code> will be returned.
   */
  public static boolean safeEquals(@Nullable File pRight, @Nullable File pLeft) {
    if ((pRight == null) && (pLeft == null)) {
      return true;
    }
    if ((pRight == null) || (pLeft == null)) {
      return false;
    }
    // File.equals compares the abstract pathnames, so a relative and an absolute path to the same
    // file are not equal.
    return pRight.equals(pLeft);

  }

  /**
   * Moves a file to another directory.
   *
   * @param pFileToMove
   *          The file to be moved
   * @param pDestDir
   *          The directory the file should be moved into
   * @return true if the file was moved, otherwise false
   */
  public static boolean move(File pFileToMove, File pDestDir) {
    boolean bResult = false;

    // create parent directories if not existing...
    if (!pDestDir.mkdirs()) {
      sLogger.debug("Cannot create desination directories " + pDestDir.toString());
    }

    final File dest = new File(pDestDir, pFileToMove.getName());

    // delete destination file or directory if existing...
    if (dest.exists()) {
      boolean isDirectory = dest.isDirectory();
      if (isDirectory) {
        // Only an empty directory at the destination can be removed this way; otherwise renameTo
        // below is likely to fail.
        if (!dest.delete()) {
          sLogger.debug("Cannot delete destination directory " + dest.toString());
        }
      }
      else {
        delete(dest);
      }
    }

    // move file...
    bResult = pFileToMove.renameTo(dest);

    return bResult;
  }
}
