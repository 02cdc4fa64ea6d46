/*
 * Opens the default mail client with a new message by building a mailto URI in the constructor and
 * handing it to Desktop.mail. Subject and body are percent-encoded first.
 */
package app.activation;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MailLink {


    private static final Pattern ALPHANUMERIC = Pattern.compile("[a-zA-Z0-9]");

    public MailLink(final String address, final String subject, final String body) {

        final Desktop desktop = Desktop.getDesktop();
        final String hotMail = "mailTo:" + address + "?subject=" + urlEncode(subject) + "&body=" + urlEncode(body);
        try {
            // An IOException while launching the mail client is printed and swallowed, so the
            // caller gets no failure signal.
            desktop.mail(URI.create(hotMail));
        } catch (final IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps ASCII letters and digits and percent-encodes every other char as its UTF-8 bytes, so a
     * space becomes %20; empty text yields an empty string.
     */
    private String urlEncode(final String text) {
        final StringBuilder buffy = new StringBuilder();
        final StringCharacterIterator iter = new StringCharacterIterator(text);
        char c;
        for (c = iter.first(); c != CharacterIterator.DONE; c = iter.next()) {
            final char[] singleton = { c };
            final String singletonString = new String(singleton);
            final Matcher m = ALPHANUMERIC.matcher(singletonString);
            if (m.matches())
                buffy.append(c);
            else
                appendPercentEncoded(singletonString, "UTF-8", buffy);
        }
        return buffy.toString();
    }

    private static void appendPercentEncoded(final String text, final String encoding, final StringBuilder buffy) {
        try {
            final String hex = "0123456789ABCDEF";
            final byte[] bytes = text.getBytes(encoding);
            for (int i = 0; i < bytes.length; i++) {
                buffy.append('%');
                // Masking with 0xF0 before shifting drops the sign of negative bytes, so byte 0xC3
                // gives 12, 'C', then 3, '3'.
                buffy.append(hex.charAt((bytes[i] & 0xF0) >> 4));
                buffy.append(hex.charAt((bytes[i] & 0x0F)));
            }
        } catch (final UnsupportedEncodingException e) {
            // ignored
        }
    }

}
