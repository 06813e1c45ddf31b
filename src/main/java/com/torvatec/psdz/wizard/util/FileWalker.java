/*
 * Walks a directory tree depth-first and hands each regular file to the registered actions.
 * Actions are called in the order they were added. After a directory's contents are handled, every
 * action is told that the directory is finished, so these notices arrive from the deepest
 * directory upward.
 */
package com.torvatec.psdz.wizard.util;

import com.torvatec.psdz.wizard.action.FileAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileWalker {
    private final File root;
    private final List<FileAction> fileActions = new ArrayList<>();

    public FileWalker(File root) {
        this.root = root;
    }


    public void add(FileAction action) {
        fileActions.add(action);
    }

    public void walk() throws IOException {
        walk(root);
    }

    private void walk(File file) {
        if (file == null) {
            return;
        }

        // For a non-directory, each action whose accept returns true processes it. An IOException
        // is printed, and the walk goes on to the next action.
        if (!file.isDirectory()) {
            for (FileAction action : fileActions) {
                if (action.accept(file)) {
                    System.out.println("Action " + action.getClass() + " was accepted. Begin processing.");
                    try {
                        action.process(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }

        File[] fileArray = file.listFiles();
        // listFiles returns null for an unreadable directory; it is treated as empty, so the
        // actions are still notified.
        List<File> files = Arrays.asList(fileArray == null ? new File[0] : fileArray);

        // first walk directories, second - files
        for (File subFile : files) {
            if (subFile.isDirectory()) {
                walk(subFile);
            }
        }
        for (File subFile : files) {
            if (subFile.isFile()) {
                walk(subFile);
            }
        }

        // This is reached only for directories, so a root that is a plain file gets no finished
        // notice.
        for (FileAction action : fileActions) {
            try {
                System.out.println("Action " + action.getClass() + ". Start Notify finished.");
                action.notifyDirectoryFinished();
                System.out.println("Action " + action.getClass() + ". End Notify finished.");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
