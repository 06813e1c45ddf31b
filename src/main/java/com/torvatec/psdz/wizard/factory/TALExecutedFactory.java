/*
 * Loads executed-TAL XML log files into TALExecutedXML objects and caches them in an LRU map of at
 * most 500 entries, keyed by canonical path. The public entry point is create. On a cache miss it
 * builds the object, caches it, then calls processFile, which calls setTal to read the file as
 * UTF-8, trim it and parse it into a TAL attached to the object. These steps pass their result
 * through the TALExecutedXML field, and create is synchronized while they run. getAll returns a
 * sorted copy of whatever is currently cached.
 */
package com.torvatec.psdz.wizard.factory;

import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.wizard.log.TALExecutedXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.map.LRUMap;
import org.apache.commons.io.IOUtils;

public class TALExecutedFactory {

    private static final int MAX_CACHE_SIZE = 500;

    private static final TALExecutedFactory SINGLETON = new TALExecutedFactory();

    public static TALExecutedFactory getInstance() {
        return SINGLETON;
    } 

    /**
     * Once 500 keys are held, putting a new key evicts the least recently used one, so a later
     * create for that file reads and parses it again.
     */
    private final LRUMap cache = new LRUMap(MAX_CACHE_SIZE);

    private TALExecutedXML TALExecutedXML;
    private File file;

    /**
     * The list is a new copy, so sorting it leaves the cache untouched; Collections.sort requires
     * the cached values to be mutually comparable.
     */
    public List<TALExecutedXML> getAll() {
        List<TALExecutedXML> list = new ArrayList<>(cache.values());
        Collections.sort(list);
        return list;
    }

    /**
     * Creates or returns cached log file.
     * 
     * @param TALExecutedXMLFile log file
     * @return log file
     * @throws IOException Could not create canonical path
     */
    public synchronized TALExecutedXML create(File TALExecutedXMLFile) throws IOException {
        if (TALExecutedXMLFile == null) {
            throw new IllegalArgumentException("argument 'file' is null");
        }
        if (!TALExecutedXMLFile.exists()) {
            throw new IllegalArgumentException("file does not exist: " + TALExecutedXMLFile);
        }
        // The canonical path is the key, so two different paths to the same file share one cache
        // entry.
        String key = TALExecutedXMLFile.getCanonicalPath();
        TALExecutedXML = (TALExecutedXML) cache.get(key);
        if (TALExecutedXML != null) {
            return TALExecutedXML;
        }
        this.file = TALExecutedXMLFile;

        TALExecutedXML = new TALExecutedXML(TALExecutedXMLFile);
        cache.put(key, TALExecutedXML);
        processFile(this.file);
        // setTal sets the field to null when parsing throws; the entry cached just before is then
        // removed so a failed file is not returned from the cache later.
        if (TALExecutedXML == null) {
            cache.remove(key);
        }
        return TALExecutedXML;
    }

    private void processFile(File file) {
        System.out.println("Executed TAL processing started");
        
        TALExecutedXML = setTal(file);
        if (TALExecutedXML == null) {
            return;
        }

        TALExecutedXML.SetTALExecutedEntry(TALExecutedXML);

        System.out.println("Executed TAL processing finished");
    }

    private TALExecutedXML setTal(File file) {
        File fnTALExecuted = new File("TALExecuted.xml");
        String fileStr = null;

        try (FileInputStream in = new FileInputStream(file)) {
            fileStr = IOUtils.toString(in, "UTF-8");
            fileStr = trimXMLString(fileStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            TAL tal = new TAL();
            tal.parseXML(fileStr);

            TALExecutedXML.setExecutedTal(tal);

            return TALExecutedXML;
        }  catch (Exception e) {
            e.printStackTrace();
            TALExecutedXML = null;
            return TALExecutedXML;
        }
    }

    /**
     * Drops everything before the first '<', strips a carriage return that follows a '>', and
     * rewrites MsgId content to a fixed value; null passes through unchanged.
     */
    private String trimXMLString(String fileStr) {
        if (fileStr == null) {
            return fileStr;
        }
        int startIndex;
        startIndex = fileStr.indexOf('<');
        if (startIndex >= 0) {
            fileStr = fileStr.substring(startIndex);
        }
        fileStr = fileStr.replaceAll(">\r", ">");
        // Dot does not cross line breaks and the star is greedy, so on one line this spans from
        // the first <MsgId> to the last </MsgId>.
        fileStr = fileStr.replaceAll("<MsgId>.*</MsgId>", "<MsgId>6</MsgId>");
        return fileStr;
    }

}
