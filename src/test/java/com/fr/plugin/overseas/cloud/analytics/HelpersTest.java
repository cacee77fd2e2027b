/*
 * JUnit tests that call the utility classes directly, one helper per test: zip round trip, RSA
 * decryption, connection probing, string helpers, number formatting, config lookup order and
 * distinct-user counting. start runs once and gives a workspace that the file-writing tests share.
 */
package com.fr.plugin.overseas.cloud.analytics;

import com.fr.decision.log.ExecuteMessage;
import com.fr.intelli.record.MetricRegistry;
import com.fr.plugin.overseas.cloud.analytics.core.utils.ConfigUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.NumberUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.SecurityToolBox;
import com.fr.plugin.overseas.cloud.analytics.core.utils.StringHelper;
import com.fr.plugin.overseas.cloud.analytics.core.utils.SwiftCalculateUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.WebUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.Zip4jUtils;
import com.fr.third.jodd.datetime.JDateTime;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.crypto.Cipher;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The plug-in's helpers (core/utils), each on the work its callers give it.
 */
public class HelpersTest {

    private static File workspace;

    @BeforeClass
    public static void start() throws Exception {
        workspace = PluginSupport.start();
    }

    @Test
    public void zipThenUnzipGivesTheFolderBack() throws Exception {
        // The source folder gets a top-level file and a file in a subfolder, so the round trip
        // covers nesting.
        File source = new File(workspace, "assist/helpers/src");
        new File(source, "sub").mkdirs();
        Files.write(new File(source, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(source, "sub/b.txt").toPath(), "beta".getBytes(StandardCharsets.UTF_8));
        File zip = new File(workspace, "assist/helpers/src.zip");
        File out = new File(workspace, "assist/helpers/out");

        assertTrue(Zip4jUtils.zip(source.getPath(), zip.getPath()));
        assertTrue(Zip4jUtils.unzip(zip.getPath(), out.getPath()));
        // The unzipped paths begin with src, so the archive keeps the source folder's own name as
        // its top entry.
        assertEquals("alpha", read(new File(out, "src/a.txt")));
        assertEquals("beta", read(new File(out, "src/sub/b.txt")));
        // A zip that does not exist gives false rather than an exception.
        assertFalse(Zip4jUtils.unzip(new File(workspace, "assist/helpers/missing.zip").getPath(), out.getPath()));
    }

    @Test
    public void publicKeyDecryptsWhatThePrivateKeyEncrypted() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Cipher cipher = Cipher.getInstance("RSA");
        // Encrypting with the private key means that only the matching public key can decrypt,
        // which is the direction decryptByPublicKey handles.
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        // The non-ASCII character checks that the decrypted bytes are read back as UTF-8.
        byte[] encrypted = cipher.doFinal("licence ✓".getBytes(StandardCharsets.UTF_8));
        // The public key is passed as MIME Base64 text of its standard encoded form.
        String publicKey = Base64.getMimeEncoder().encodeToString(pair.getPublic().getEncoded());

        assertEquals("licence ✓", SecurityToolBox.decryptByPublicKey(encrypted, SecurityToolBox.string2PublicKey(publicKey)));
        // A string that string2PublicKey cannot turn into a key gives null.
        assertNull(SecurityToolBox.string2PublicKey("bm90IGEga2V5"));
    }

    @Test
    public void connectionTestAnswersOneOnlyForAListeningSocket() throws Exception {
        int closedPort;
        // Port 0 picks a free port; the socket listens on loopback only, with a backlog of 1.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertEquals(1, WebUtils.testConnection("http://127.0.0.1:" + server.getLocalPort() + "/", 2000));
            // The port is kept because the socket closes when the try block ends, and the same
            // port should then refuse connections, giving 0.
            closedPort = server.getLocalPort();
        }
        assertEquals(0, WebUtils.testConnection("http://127.0.0.1:" + closedPort + "/", 2000));
        // An unsupported URL scheme gives 0 instead of throwing.
        assertEquals(0, WebUtils.testConnection("nonsense://127.0.0.1", 2000));
    }

    @Test
    public void stringHelperJoinsSelectsAndTrims() {
        Object[] values = {"a", null, "b"};
        // A null element is joined as an empty string.
        assertEquals("a,,b", StringHelper.join(values, ","));
        // Indexes 1 to 3 with the end excluded take null and "b", which gives "" + "-" + "b" =
        // "-b".
        assertEquals("-b", StringHelper.join(values, "-", 1, 3));
        // A null separator acts as an empty one.
        assertEquals("ab", StringHelper.join(values, null, 0, 3));
        // A start after the end gives an empty string, and a null array gives null.
        assertEquals("", StringHelper.join(values, ",", 2, 1));
        assertNull(StringHelper.join(null, ","));

        // Blank lines are dropped and each line is trimmed of outer spaces, tabs and \r; the space
        // inside "a b" stays.
        assertEquals("a b\nc", StringHelper.removeBlankLinesAndSpaces("  a b \n\n\t\r\n\tc\r\n"));
        assertEquals("l1\nl3", StringHelper.selectLines("l0\n\nl1\n\nl3\nl4", 1, 5));
        // Bounds beyond the text are clamped to its lines.
        assertEquals("l0\nl1", StringHelper.selectLines("l0\nl1", -1, 9));
        assertEquals("", StringHelper.selectLines("l0\nl1", 2, 1));

        // Occurrences of the separator are counted: three commas give 3, and "aa" fits twice in
        // "aaaaa" without overlap.
        assertEquals(3, StringHelper.getWordCount("a,b,,c", ","));
        assertEquals(2, StringHelper.getWordCount("aaaaa", "aa"));
        assertEquals(0, StringHelper.getWordCount(null, ","));

        assertEquals("a/b", StringHelper.convertToStandardName("/a/b"));
        // The Java literal is a backslash followed by /a, and the result keeps the slash.
        assertEquals("/a", StringHelper.convertToStandardName("\\/a"));
        assertEquals("a", StringHelper.convertToStandardName("a"));
        assertEquals("ab", StringHelper.deleteLastChar("abc"));
        // Empty and null input both give an empty string.
        assertEquals("", StringHelper.deleteLastChar(""));
        assertEquals("", StringHelper.deleteLastChar(null));
    }

    @Test
    public void numbersRoundHalfUpToFourDecimals() {
        // Values are rounded half up at four decimals, so 0.00005 becomes 0.0001 and 1.23456
        // becomes 1.2346.
        assertEquals("0.0001", NumberUtils.format("0.00005"));
        assertEquals("1.2346", NumberUtils.format(1.23456));
        // With the pattern "0", 2.5 rounds up to 3, where half-even rounding would give 2.
        assertEquals("3", NumberUtils.format(new java.math.BigDecimal("2.5"), "0"));
        // Unparsable text and null both give an empty string.
        assertEquals("", NumberUtils.format("n/a"));
        assertEquals("", NumberUtils.format(null));
    }

    @Test
    public void configPrefersTheFileOnDiskOverTheClasspath() throws Exception {
        String path = "target/ovcloud-helpers.properties";
        // The same relative path is written twice: once under the test classes' code-source
        // folder, which is on the classpath, and once relative to the working directory.
        File classpathCopy = new File(new File(HelpersTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()), path);
        classpathCopy.getParentFile().mkdirs();
        Files.write(classpathCopy.toPath(), "classpath".getBytes(StandardCharsets.UTF_8));
        File disk = new File(path);
        Files.write(disk.toPath(), "disk".getBytes(StandardCharsets.UTF_8));
        try {
            assertEquals("disk", read(ConfigUtils.getConfigInputStream(path)));
            disk.delete();
            // Once the file on disk is deleted, the lookup falls back to the classpath copy.
            assertEquals("classpath", read(ConfigUtils.getConfigInputStream(path)));
        } finally {
            disk.delete();
            classpathCopy.delete();
        }
    }

    @Test
    public void dauCountsDistinctUsersOfTheRange() {
        JDateTime now = new JDateTime();
        // The JDateTime built from year, month and day is midnight; subDay(702) moves it 702 days
        // back.
        long day = new JDateTime(now.getYear(), now.getMonth(), now.getDay()).subDay(702).getTimeInMillis();
        // u1 is submitted twice and u2 once, each one second after that midnight.
        for (String user : new String[]{"u1", "u1", "u2"}) {
            ExecuteMessage message = new ExecuteMessage();
            message.setUserId(user);
            message.setTime(day + 1000);
            MetricRegistry.getMetric().submit(message);
        }
        // 86,400,000 ms is one day, so the range covers exactly that day and counts the 2 distinct
        // users.
        assertEquals(2, SwiftCalculateUtils.calculateDAU(day, day + 86_400_000L - 1));
        // The following day has no messages, so the count is 0.
        assertEquals(0, SwiftCalculateUtils.calculateDAU(day + 86_400_000L, day + 2 * 86_400_000L - 1));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws Exception {
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole stream; closing the Scanner closes
            // the stream too.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
