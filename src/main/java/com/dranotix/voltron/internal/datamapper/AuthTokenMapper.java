package com.dranotix.voltron.internal.datamapper;

import android.util.Xml;

import com.dranotix.voltron.exception.AuthException;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.security.AuthTokenHolder;
import com.dranotix.voltron.util.StreamUtil;

import java.io.IOException;
import java.io.Reader;

import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AuthTokenMapper extends DataMapper<Response, AuthTokenHolder> {
    private static final String TAG_TIME_TO_LIVE = "ttl";
    private static final String TAG_AUTH_TOKEN = "authToken";
    private static final String TAG_KEY = "key";
    private static final String TAG_KEY_ID = "keyid";
    private static final String TAG_PROTOCOL_VERSION = "authTokenProtocolVersion";

    /**
     * Parse and I/O failures are rethrown as AuthException. The body is closed on every path,
     * including when parsing throws.
     */
    @Override
    public AuthTokenHolder mapResponse(Response response) throws AuthException {
        try {
            return mapResponse(response.body().charStream());
        } catch (XmlPullParserException | IOException e) {
            throw new AuthException(e);
        } finally {
            StreamUtil.closeQuietly(response.body());
        }
    }

    /**
     * Reads the field tags wherever they sit, such as inside the SOAP envelope and body. The loop
     * runs to the end of the document, so the END_TAGs of wrapper and unhandled tags do not stop
     * it.
     */
    protected AuthTokenHolder mapResponse(Reader reader) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();

        // Tags are matched by plain name, without namespace processing
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(reader);

        // The holder is stamped with the time parsing starts, not the time the response arrived.
        AuthTokenHolder.Builder authTokenBuilder = new AuthTokenHolder.Builder(System.currentTimeMillis());
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Skips text and end tags. Only start tags reach the switch, where wrapper and
            // unhandled tags match no case.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            switch (tagName) {
                case TAG_TIME_TO_LIVE:
                    // The ttl text must parse as a decimal long. Otherwise this throws
                    // NumberFormatException, which the catch in mapResponse(Response) does not
                    // wrap in AuthException.
                    authTokenBuilder.setTimeToLiveInMillis(Long.parseLong(readTag(parser, tagName)));
                    break;
                case TAG_AUTH_TOKEN:
                    authTokenBuilder.setAuthToken(readTag(parser, tagName));
                    break;
                case TAG_KEY:
                    authTokenBuilder.setKey(readTag(parser, tagName));
                    break;
                case TAG_KEY_ID:
                    authTokenBuilder.setKeyId(readTag(parser, tagName));
                    break;
                case TAG_PROTOCOL_VERSION:
                    authTokenBuilder.setAuthTokenProtocolVersion(readTag(parser, tagName));
                    break;
            }
        }
        // Detaches the reader from the parser once reading is done.
        parser.setInput(null);
        return authTokenBuilder.build();
    }

    /**
     * Returns the element's text, or "" for an empty element. It leaves the parser on this tag's
     * END_TAG. require throws XmlPullParserException if the element holds something other than
     * plain text, such as a nested tag.
     */
    private String readTag(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        String text = "";
        parser.require(XmlPullParser.START_TAG, null, tag);
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, null, tag);
        return text;
    }
}
