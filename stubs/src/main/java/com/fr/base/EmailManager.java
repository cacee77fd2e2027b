// Stand-in for the host's mail sender: builds the MIME message and writes it to <workspace>/outbox/ as an .eml file.
package com.fr.base;

import com.fr.general.HostSettings;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.email.EmailAttachmentProvider;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class EmailManager {

    private static final EmailManager INSTANCE = new EmailManager();

    private final AtomicInteger count = new AtomicInteger();

    public static EmailManager getInstance() {
        return INSTANCE;
    }

    public String getFromEmailAddress() {
        return HostSettings.get("mail.from");
    }

    /**
     * This stub only builds the MIME message and writes it to an .eml file under outbox, never
     * handing it to a mail server, unlike the host's mail manager, which sends it.
     */
    public void send(String to, String cc, String bcc, String subject, String body,
                     EmailAttachmentProvider[] attachments) throws MessagingException {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(getFromEmailAddress());
        message.setRecipients(Message.RecipientType.TO, to);
        message.setRecipients(Message.RecipientType.CC, cc);
        message.setRecipients(Message.RecipientType.BCC, bcc);
        message.setSubject(subject, "UTF-8");
        message.setSentDate(new Date());
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText(body, "UTF-8");
        multipart.addBodyPart(text);
        File outbox = new File(ResourceIOUtils.getRealPath("outbox"));
        try {
            for (EmailAttachmentProvider attachment : attachments) {
                MimeBodyPart part = new MimeBodyPart();
                part.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment.getInputStream(), "application/octet-stream")));
                part.setFileName(attachment.getFileName());
                multipart.addBodyPart(part);
            }
            message.setContent(multipart);
            outbox.mkdirs();
            File file = new File(outbox, System.currentTimeMillis() + "-" + count.incrementAndGet() + ".eml");
            try (OutputStream out = new FileOutputStream(file)) {
                message.writeTo(out);
            }
        } catch (IOException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }
}
