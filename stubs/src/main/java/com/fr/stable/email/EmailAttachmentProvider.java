// Stand-in for the host's mail attachment: its content and file name.
package com.fr.stable.email;

import java.io.InputStream;

public interface EmailAttachmentProvider {

    InputStream getInputStream();

    String getFileName();
}
