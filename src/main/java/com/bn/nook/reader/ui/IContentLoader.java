/*
 * Contract for a content source: open a named container, read entries as streams or sizes, then
 * close.
 */
package com.bn.nook.reader.ui;

import java.io.IOException;
import java.io.InputStream;

public interface IContentLoader {

    public boolean open(String fileName) throws IOException;

    public InputStream get(String filePath) throws IOException;

    public long getSize(String filename) throws IOException;

    public void close();
}
