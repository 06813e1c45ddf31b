/*
 * Chooses whether DirectoryTreeIterator runs the action before or after the children.
 */
package com.torvatec.psdz.pdx.repository.clearing;

public enum TraversalType {
    POST_TRAVERSAL_PROCESSING, PRE_TRAVERSAL_PROCESSING
}
