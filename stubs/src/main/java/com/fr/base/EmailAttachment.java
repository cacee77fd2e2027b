// Stand-in for the host's mail attachment taken from a stream.
package com.fr.base;

import com.fr.stable.email.EmailAttachmentProvider;

import java.io.InputStream;

public class EmailAttachment implements EmailAttachmentProvider {

    private final InputStream inputStream;
    private final String fileName;

    public EmailAttachment(InputStream inputStream, String fileName) {
        this.inputStream = inputStream;
        this.fileName = fileName;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public String getFileName() {
        return fileName;
    }
}
