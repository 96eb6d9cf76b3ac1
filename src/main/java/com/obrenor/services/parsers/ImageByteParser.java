package com.obrenor.services.parsers;

import java.io.ByteArrayInputStream;

/**
 * Parser that wraps raw image bytes in a ByteArrayInputStream.
 */
public class ImageByteParser extends AbstractByteParser<ByteArrayInputStream> {

    @Override
    public ByteArrayInputStream parse(byte[] data) throws ParseException {
        // The array is wrapped, not copied.
        return new ByteArrayInputStream(data);
    }

}
