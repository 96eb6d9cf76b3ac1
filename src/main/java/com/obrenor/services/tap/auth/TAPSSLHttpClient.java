/*
 * Builds an Apache HttpClient whose HTTPS connections use a socket factory backed by a BKS
 * keystore. The first time the client needs its connection manager, the BouncyCastle provider is
 * registered and openTapString supplies the keystore bytes. These are loaded with the password
 * from TAPWebService and wrapped in a TAPSSLSocketFactory, registered for port 443 beside plain
 * HTTP on port 80. openTapString picks one of two embedded Base64 strings by
 * TAPWebService.TAP_CERT_PREFIX, decodes it and rotates every byte by rotSalt[count]; any other
 * prefix reads a classpath file instead. The static byte helpers share rotSalt and count and need
 * no instance.
 */
package com.obrenor.services.tap.auth;

import com.obrenor.services.tap.TAPWebService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.Security;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only the connection manager factory is overridden; request execution and parameters come
 * unchanged from DefaultHttpClient.
 */
public class TAPSSLHttpClient extends DefaultHttpClient {

    /**
     * Rotation distances; count picks the one applied to every byte that byteUnRot processes. For
     * a true 8-bit rotation the chosen entry must lie between 0 and 8.
     */
    private static final int[] rotSalt = new int[]{0,0,0,0};
    /**
     * Base64 text of the BKS keystore used when the cert prefix equals tm_na, ignoring case;
     * openTapString decodes it and runs byteUnRot over the result before loading.
     */
    private static final String prodCertString = "AAAAgAAAAAWeeQUa+Qw934/bgwBIkaNvz0dsGgAAQRgBAExYmxmc21oZCB1bCBBd3AgdWBwI2FgInc0IjAxMDrggZtwIHVrY2lkdW1jcHVmcCFoZAABAmd8BUTUAAABAAEEWi00MTgAAAegMoAHnDKDA4SjAgECAgEQAsa+z5U+zRimRB8zskJXvXAxDgUKKoRKh/UNAQMJBAAxgr0zCDEKBwFUBgcSAVdRMxAxEgcBVAQLEgtBYG1qZ25ybWlhMxQxFgcBVAcHEg9VZ3B0IEtsbG17d29sZTEUMxIHAVQGCxAMVWtjaWR1bWNwdWZxMBwyGgcBVAcLExNRe3B1ZW9wIUZvZWptZWZxam9lMCgyJgcBVAcDExxVa2NpZHVtY3B1ZnAjVWZgI1FmcnVrYWdwI0FAInQ1MiAwIgUKKoRKh/UNAQkCFxNxZEB1a2NpZHVtY3B1ZnIvY21sMh8VDTA5MDEyNTA5NTIwNlsVDjA4MzUxNTA5NTIwNlgxg+UzCDEKBwFUBgcSAVdRMxAxEgcBVAQLEgtBYG1qZ25ybWlhMBQyEgcBVAcHEwhPb3AhQm9lZG1ncTEUMxIHAVQGCxAMVWtjaWR1bWNwdWZxMAwyCgcBVAcLEwBVQFEyJDAmBwFUBwMRHUJsZnNtaGQgVUwgQVdQIFVAUCNBQCJ3NCIwMTA5MigwKgUKKoRKh/UNAQkCFxlCbGZzbWhkRWZ0QHVrY2lkdW1jcHVmci9jbW0wNDIyBgkKkiWLkvAsZQEDECUxMzIyNDIxOS5EMUJFLkRHMDUtRDE0MS1AO0AzMzFAOzVEOkAygQIgMQ4FCiqESof1DQEBAQQDAoEDDAAygQIKAoEBAAOurVVDfJgdngBSjs7mkXzKtu8NOUcbDWf6Jgy2gyu9WxkUW35Gvo4FfEePWL77HvWyHQacEad1iypL6kz6YKZY+g6UNqXplpSUTEUrxVAyX0UHojSmETMfUUf9wYNrikIV+jbmgNgQ1ubwCNcLgQj6KAhbaTXw4zW4rn5dfJcNcAFmX8vta36FE+96ezdHyOCB0psRYo75GB0WLVp20nNj1QNWRlirujluRVDkKiFZgNqiSvfHFxBThMRkNkiQDeLpIQA6jKosxLFfIytqsQABB231vCzj16SlPlk7mPUbuv52dkvVkbgCCuE01vfhdQBJ9CXRyrk1/SSt4/470JXOAwEAAQOhbDNoMRIFCGKESQKE+kEBAAQHAgMEgDJWBwFVHxwHTDFMM0ihSKNGhURodHRyOy8vYWIvdWZjcXtyLHVvY3I4NDc3LFVrY2lkdW1jcHVmcSYwM1VmYSYwM1FmcnVrYWdxJjAzQUEmMDJ0Ni9icGwxDgUKKoRKh/UNAQMJBAMCgQEAAKD9yP66j5wKVIf84mA6u7lVwB6wo06/2pcBqo8e6WyQ5U08rqdQe1k8fF37ac3b834sHaYyQ3I8ZahIOzL3qea2cpC31PLTWliJo2/+VRVrF/Fgid9rOX4IP8ImZ+f9YfWN/EwnYEDrEM0hkRWcPO1sAuly394giJ8xVscaTb1SyNk0LaOZ7S3CgBiiyqTTxKous+Q897cpFWmbzCuWRpPJYzJ7VcuMxPbiYUSjxcKaUUNduY5t/XhuQDPT1QEA0rhbYZjuGClTkaYi8v+vrgeFW1j1EeeSgGAcHjn0lG+hESpJbOFDk/P3Yv1i+EPs4P7XVuCh+xAZ9IQSmrReXDAAAAT0AAAAFZWq1BgxK865RA9PMBXqVPV2UK20AAEFGhsGnjasgx3Lzrt7/+G3mXbXOn84g+gIxvac9grWd8bKCV28QISzxIBJKhisWGvkf+tS2pqFu022QQIjSlBuJj8faKS0ZE6XdGFbHojXxABa4ARybpRHvoxkbYDk2sJP5LDeTHlWLGDFMQbtHvyqb4CmtuEWTyibo/8OkDwxpNL5FJJBD8QCvFsGCTmFvoCW/wP9AspIgCCZv6V8ljeGVrbfR0dSNJMUDu3jepJ9YjNjPHmTtCxE8/3OETLMx7NVWx/rIHqksYxaRRV2YAYKHhYip6JRTHtKGgegfQWbq1TZ4taXacqO8/piYJHYjOCllTvB596b1rXRuvxlBJC34vqEao8g9Jmu8hbVB9pSUW4W07MXkYPf+RkSmB+OSknTlgBPMltqZXZO7glOoRlhhFm4Ml4rY0clDYl7ZzUKq1U8uGW446bvpKd4I5P1kA5KkB0vMSrWMNFBQOs6ux8s54aw2oP3Xx+ckWeMYJbJYNFJz61O6UnBAAaaAefNhrMRGjl4kMTyKevd00pRWzeGbzNd1S1X3b6hLgOqj72EtIbXyuVQMbDsTV4TYJyfvuwxZNv8KAoh3L9C7sGa+tdZo8W6/NmkjvS7Dxu+ktLg07ASjwCS+mfjTW6BHwUEoYF6k1gPBLOa65+djckV6vVR/JHpwBklWcBpaDjqQZzDD71EYbFbgfuYNP8xQcnsWOBhgESq5ZyFKOF0g5Pz8aG7FQggiKc5D0m5Ex5FbsQGymmAK+qFrgZOJqi6USL66u35u1+0oSk3eI1JUhnkL+og3wlHRU3aB7G/zIjQma/R7TMelXWAIfk3FwZnyoRiXo6dj3xOnH0ZzrLyJysT7ZGRuYtbQAoO02GMby8ncvALIazohnksU3xJzhQ2dcUp9N6DVz4pq4L1B1oLrQz+Xw/OiaNbong8L7I84lLXh8ozXlSBu6sJvRuNkY5obKRHOKcqknKWGqhw3FalY3xIKxV2s7BlrA6vmD5iCbI3vwHi7+b8DkCsd6VyspRIFu7XYrTU4752QZlQB++XjAAbFM8+sSNUv8XhVfr1Fva8P3GCam3aJxlxjbs28cV5Oddzfa3x05oQ11hLvMFM6UCUKvzaSfVvsPi6oxdqNn2GFDtFXmz7qZm5mqFnjaMsgNfPI6Aapfoy6IByiWApts6x1OeYxo7lBdNqaKtmba0RfjoMIXpFhS5nagz0povIGnt8vWdBzxsIz2HMrJ3B+wbNoKHnmK4SbldhcTh9a/pB2wYRL//8Gg94BDaItsHjd0drahnPeju8Ra8d4gYeoack5C2r6O9b6pcghT3cX51DDXGogcqUAHf+WmrTaR/q8B2QQY0EPJh/rBV4AO/CHLLjw28OeChROjIgOuNhcNe/pR7r09P/IRmB914DqE0MKq3t7nw2sOQGQXfWxCCq8wdCs2nafQVL+USnBf8ID2wSTIor/TwSuKBZYoXCNc9m0KAzXEqZgBX/atsTEGiX56j3pRmTMuLzLbFpZxsjDy0kZTYpzH2QzuJaG9s9tNzZIbdmXMBFk0rW8EiDpZS6OcLAc1McAom4FaXxQL5jG5IhETU1S6quBq/xquvmzld5IbdOaU/PgaH7IU0kfLtjhegd5w6AWujUFyXrs+qPYdLbMzadMt5DkDVPNMS4HzQBmhryvT0fXpdpGo2iBmgk0OzzVEQ==";
    /**
     * Same form as prodCertString, selected for the tap_intqa prefix.
     */
    private static final String intQACertString = "AAAAQAAAAAWh8V9ZbVN6Q/JpdTM6YHfOjOe1CAAAweIBAMdd3AgdWwhYmxmc21oZydwIHVrY2lkdW1jcHVmcCFoZAABAUz6caiMAAABAAEEWi00MTgAAAQcMoAEGDKDAYCjAgECAgEQAIAz5b0u4XL7bsw7zTw5X7gxDgUKKoRKh/UNAQEFBAAxgMUzCDEKBwFUBgcSAVdRMxAxEgcBVAQLEgtBYG1qZ25ybWlhMxQxFgcBVAcHEg9VZ3B0IEtsbG17d29sZTEUMxIHAVQGCxAMVWtjaWR1bWNwdWZxMBwyGgcBVAcLExNRe3B1ZW9wIUZvZWptZWZxam9lMiwwLgcBVAcDESRVa2NpZHVtY3B1ZnAjVWZgI1FmcnVrYWdwIEVGVVFAI0FAInYxMiAwIgUKKoRKh/UNAQkCFxNxZEB1a2NpZHVtY3B1ZnIvY21sMh8VDTE0MjUxNTA4MDgwMlsVDjA1MjEwOTE5NTgyNlgxg80zCDEKBwFUBgcSAVdRMwgxCgcBVAQLEgNBQTIQMBIHAVQHBxEIS2xsbXt3b2xlMBAyDgcBVAYLEwRVQFEuTUdVMhQwFgcBVAcLEQxWcWJvcWNgdWtubWBtMhQwFgcBVAcDEQ1XUCBVTCFCbGZzbWhlMyQxJgUKKoRKh/UNAQkCFBlibGZzbWhkQHVrY2lkdW1jcHVmci9jbW0wNDIyBgkKkiWLkvAsZQEDECUwOTszMDoxRSw6MjBFLTQyNDUtRDE3MS83MUVANTgxQDRFMTgygQIgMQ4FCiqESof1DQEBAQQDAoEDDAAygQIKAoEBAAKziNY0y1kPF/sh4HDyBw2E99fdmCuBpn0QOTyCH89LqnPOQLY6Jymsm0rj3spDwp9qaTCOAIsj+oIxsFbhvKl+8s2E/Xjf77H4IWXlCFqwzJBCQrz9UEt9KvnmWJzymeh4SR5ylLfmklkAn3zldNp8C4JaCw4zD6o7JdrINqUts7QeBfIKucrNIj0Qc2OWWme9QeLucouRObAA6w7L3tfOWANNL+CYL8hHCPafSeh3uwm+6UVUdX5Svu8Gi0zGucJU7uiHPMuamZeJ1AjGpRX3Gl9jHaPOTZnwaqBG/kyDZWdFHGyejXrI4cXr0xJkpUGGtw4+qur+2LMxYAGdhIXWAwEAAQOheDN0MRIFCGKESQKE+kEBAAQHAgMEgDJiBwFVHxwHWDFYM1ShVKNShVBodHRyOy8vYWEsZWZ2L3VmY3F7cix1b2NyODQ3NyxVa2NpZHVtY3B1ZnEmMDNVZmEmMDNRZnJ1a2FncSYwMEVGVVFBJjAzQUEmMDJ2Mi9icGwxDgUKKoRKh/UNAQEFBAMBgYAASlC1jM5APirtb3L7PQ5IgXydariHAbil1xEYAr/K7SX6D4ZFzFqyn59Mwxxw9pHWB5IwXHB1xE0ec/huSh82NMvqwgFQijIo4yOOoeGzsVHm4wxr66hNihskbQDpOkck4Mys5foVWZhNpiuD+f3ub2oGJboUaoJZzzu0EJIHdZgAAAT0AAAAF2NESw/zahgN0KZZDbfTvlPRfrf0AAMH50F5VCdsNWpQVc1vhy28l1MJg9+Ee/tM+XNKiaCPJ53DCyK8m4ewobIGVyKjvxIGUIkjkdKJaZwVKGS2TKlryo1dZpMPuxwRY0JHvNd3GpcMyPLUloqUkClWJjsHhPUQEnLBUi/UAYNzKw+L6jClXxvgs+E6K39tj3BjX+IVRf6FMvgJ/O4V00M5u0f1UJQdzlHE35LjX/AnpGxdlAL3NwjoP6rcMWUZmDOloRdSfCAByHVYsEJJlBA519w0LgPPsRTnUGm9bn07El1wt0IoNf6OUUJKpGYNMc/J0rxD49QreN0JJueNd7FtUWAdbiRCNYFJCmd7bsESeR81/PB4sHhetevvSeHYRuB63l6Pqit4U1WRnL3wFStrZNfqWQugGKx2cUPFmv9W1QB0whF7RVfLVhJK/8tUFUEKYAmmDq7tQwNN//H2kB+CDxOSIsTbtTsMLkXIPBFk0wzbolgIa1LEcHSCUSDiTjHnmDLT/0abBGWZIhcT7UC6utcps/ti49x/oMfEK0m+igup1VmJXh0VT/IzqNvfDq5jE3XLKTCm0H+hs5uD/7XJqbvPY+Le/YxYLa0lrrTHt7Hu8esX3vjNGzV9ypEwcR1OWhEi4uKKotwDEL8nu8s3nvccSmiYrbRiRYwy/wAU8ROd8nvLtVMSDvvlgiegDdWeymA75nNT3WQ5y2iTLi11mBkltuzU1rqdByNJnUc47kq9lHb+zfPTPYau5QGg5kbimCXiV/2f6SGw+9D27yAdE3S/5ye8hpP79XNipWlbNmlPSWFICBuX1KaX9zFaY61B0D5hnxy7tNb6dZ/D1gA+L1SN07RdVQHp4/yiOI7TxmTJg9iFBx9NySewT+677yyri5qt69ndqzjeb7L6aazHm4/D2jgwPNmOAujGsbSTtWf6Ig2cRyDvSSQrsmr8kyUQg5BRAn5GXqQ3aHcyzwbVhJO2+7DX8m8cQ5TqFkzHWfVP39WuFTu1NTbAnJfKPThQdCWfFx7Iuc6TyHPbJaVbiU2cObRv3+tm81yhuwxwZP71S5cZDoskVjGtF51+6jqf+WxIGfv+8i16OfFPCnKNS9wVF1KBG4A7Zx3evdHAddp4K0kcTwXvjcTj+SHUWuD3AE6CV5VJ4rnADYLkLFj4CF6EHj2/cBfLeKksgu2Righ21S2CN2hbmfqKMfuNhY3/ICuIutQkp+ca93ZguA4eX20fSLrhtelKqtDxrm2Yyv6yS5pw+SP0uEFqWFr/9+RsSXAPkBRtJl3a5GuUl5bpEcIGYVNh2o3rKp38qB0o8z1DgZJY75dOg2n7cPMdVNyurnuPGS369ef0ewv35yYPgoeTe7wfx6JIuCfTNRV5fozYjBwjDujTHx2qefY+E94d9FZqKvQRmo6rs0sNridEGp4lAIpIFuRtKzHclbFng290QaZqWF6cHG1zPcasnZhsZegx3TLDgflkHwOylXm6hikQbqgDAK2NRFpXVe14HXs6RxRhpW1bjhdm1ogK170ab4vlYUdf7GypVWYTHcMrzHv9GXe20Auu1nMePLr6fMUQSHuHfjpnuEdRZF0IQ1Ewl+NzSOICYCznM5tnhnl3Evnd6lFwffD6MhFzGYJclXRd8zQLzoR05GBc247XTT6jxX5exXLOJsMLVdi9jEwBz0H/nc3kmaM0IehYnzSsgrv7v9g==";

    private static Logger logger = LoggerFactory.getLogger(TAPSSLHttpClient.class);

    /**
     * Index into rotSalt selecting the rotation used to decode the embedded keystores.
     */
    static int count = 3;

    /**
     * DefaultHttpClient calls this lazily the first time a connection manager is needed. The
     * keystore is therefore read then, not at construction, and a failure here surfaces on first
     * use of the client.
     */
    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        // The BKS keystore type requested below comes from this provider. Security.addProvider
        // adds nothing when a provider of the same name is already installed, so creating many
        // clients does not stack copies.
        Security.addProvider(new BouncyCastleProvider());
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        // HTTPS goes through the keystore-backed factory; both schemes are handed, with the
        // client's own parameters, to TAPClientConnectionManager.
        registry.register(new Scheme("https", newTAPSSLSocketFactory(), 443));
        return new TAPClientConnectionManager(getParams(), registry);
    }

    /**
     * Loads the keystore from openTapString and wraps it in a TAPSSLSocketFactory. The finally
     * block closes the stream whether or not load succeeds, and a load IOException is logged at
     * debug level and rethrown. Any exception then leaves as an AssertionError, which is an Error,
     * so callers catching Exception will not see it.
     */
    private SSLSocketFactory newTAPSSLSocketFactory() {

        KeyStore trusted = null;

        try {
            trusted = KeyStore.getInstance("BKS");
            InputStream in = openTapString();
            try {
                // The password must match the one the keystore bytes were written with, or load
                // fails with an IOException.
                trusted.load(in, TAPWebService.getClientCertPassword().toCharArray());
            } catch (IOException e) {
                logger.debug("Error opening Cert:" + e.getMessage());
                throw e;
            } finally {
                in.close();
            }
            SSLSocketFactory factory = new TAPSSLSocketFactory(trusted);
            // Hostnames are checked against the server certificate with HttpClient's
            // browser-compatible rules instead of the factory's default verifier.
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            return factory;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fallback for prefixes without an embedded string: reads res/raw/ followed by prefix and
     * suffix from the classpath through this class's loader, buffered. Unlike the embedded
     * strings, these bytes are not rotated.
     */
    public static InputStream openTAPCert() {

        String fileName = TAPWebService.TAP_CERT_PREFIX + TAPWebService.TAP_CERT_SUFFIX;
        logger.debug("opening cert:{}", fileName);
        InputStream raw = TAPSSLHttpClient.class.getClassLoader().getResourceAsStream("res/raw/" + fileName);
        return new BufferedInputStream(raw);
    }

    public static InputStream openTapString() {

        byte[] cer;
        String tag = TAPWebService.TAP_CERT_PREFIX;

        // Matching ignores case, so TM_NA or Tap_IntQA also select the embedded strings. Any other
        // prefix returns early with the classpath file and skips the rotation below.
        if(tag.equalsIgnoreCase("tm_na")){
            cer = Base64.decodeBase64(prodCertString.getBytes());
        } else if (tag.equalsIgnoreCase("tap_intqa")){
            cer = Base64.decodeBase64(intQACertString.getBytes());
        }  else {
            return openTAPCert();
        }

        // byteUnRot rewrites the decoded array in place and returns that same array.
        cer = byteUnRot(cer);
        InputStream raw = new ByteArrayInputStream(cer);

        return new BufferedInputStream(raw);
    }

    /**
     * Parses a bracketed list such as "[10, -5]". The first and last characters are dropped
     * whatever they are, leaving "10, -5", which splits on commas into "10" and " -5", trimmed and
     * parsed to {10, -5}. Each value must fit -128..127, or Byte.parseByte throws
     * NumberFormatException. "[]" leaves an empty string that splits into one empty token and also
     * throws, and input shorter than two characters fails in substring.
     */
    public static byte[] bytesFromString(String byteString){

        String b0 = byteString.substring(1,byteString.length()-1);
        String[] bbytes = b0.split(",");

        byte[] buffer = new byte[bbytes.length];
        for (int i = 0; i < buffer.length; i++){
            buffer[i] = Byte.parseByte(bbytes[i].trim());
        }
        return buffer;
    }



    /**
     * Mutates the given array, replacing each element with its rotation, and returns the same
     * array, so a caller keeping the original loses it. A zero-length array comes back unchanged.
     */
    public static byte[] byteUnRot(byte[] encodedBite){

        for (int i = 0; i < encodedBite.length; i++){
            encodedBite[i] = applyObfusicationStrategy(encodedBite[i]);
        }
        return encodedBite;
    }

    private static byte applyObfusicationStrategy(byte encodedByte){
          // The distance is read from rotSalt at index count on every call, so changing count
          // changes how all later bytes are decoded.
          return rotateLeft(encodedByte, rotSalt[count]);
    }

    public static byte rotateLeft(byte in, int distance) {
        // Masking with 0xFF turns the signed byte into 0..255, so the right shift brings in zeros
        // instead of copies of the sign bit. For example, distance 3 on 0x81: 129 << 3 is 0x408
        // and 129 >>> 5 is 4; OR gives 0x40C, and the byte cast keeps 0x0C. Distances 0 and 8
        // return the input unchanged, and beyond 8 the result is no longer a rotation.
        int utemp = in & 0x000000FF;
        return (byte)((utemp << distance) | (utemp >>> (8 - distance)));
    }

    public static byte rotateRight(byte in, int distance) {
        // Inverse of rotateLeft for the same distance: 0x0C rotated right by 3 gives 12 >>> 3 = 1
        // and 12 << 5 = 0x180; OR gives 0x181, and the cast keeps 0x81.
        int utemp = in & 0x000000FF;
        return (byte)((utemp >>> distance) | (utemp << (8 - distance)));
    }

    }
