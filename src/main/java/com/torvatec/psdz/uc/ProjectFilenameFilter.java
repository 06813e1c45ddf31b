package com.torvatec.psdz.uc;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter with respect to the I Step.
 *
 */
public class ProjectFilenameFilter implements FilenameFilter {

   /**
    * I Step of the vehicle
    */
   protected String mIStufePattern;

   /**
    * Constructor.
    *
    * @param pIStufe
    *           I Step (1234567890AB)
    */
   public ProjectFilenameFilter(String pIStufe) {
      // Hyphens become underscores, so "ABC-12" matches a directory named "ABC_12".
      mIStufePattern = pIStufe.replace('-', '_');
   }

   /**
    * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
    */
   @Override
   public boolean accept(File pDir, String pName) {
      // Only directories are accepted, whatever their name, and each call checks the file system.
      if (!new File(pDir, pName).isDirectory()) {
         return false;
      }
      // The pattern may occur anywhere in the name, so a longer step that contains it also
      // matches.
      if (pName.indexOf(mIStufePattern) != -1) {
         return true;
      } else {
         return false;
      }
   }

}
