package com.dranotix.mobile.android.library.myorderdecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.obrenor.app.Utils;
import com.dranotix.android.shared.preferences.MemberPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.stream.IntStream;

/**
 * Order links ("/order/<encoded id>") are decoded by OrderDecodeUtils/DecoderImpl/BlockDecoder; the ids
 * are built here with the encoder side of the same package (EncodedBlockBuilder and the strategies).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderDecodeTest {

    private static String block(EncodedBlockCategory category, String text) {
        return new EncodedBlockBuilder().withCategory(category)
                .withDataStream(category.encodingStrategy.encode(text)).buildToString();
    }

    private static final String UUID = "f23e4567-e89b-42d3-a456-556642440000";

    @Test
    public void decodesAnOrderPathBuiltBlockByBlock() {
        String encoded = block(EncodedBlockCategory.PREDEF19, "order")      // id only
                + block(EncodedBlockCategory.NUMBER, "123456")             // 3 values: NUMBER3, no length char
                + block(EncodedBlockCategory.NUMBER, "9876543210")         // explicit length
                + block(EncodedBlockCategory.SIMPLE, "-Ab_9")
                + block(EncodedBlockCategory.SIMPLE, "x")                  // SINGLE_CHAR
                + block(EncodedBlockCategory.UUID, UUID)                   // both halves negative as longs
                + block(EncodedBlockCategory.HEXA, "deadbeef01")
                + block(EncodedBlockCategory.UPPER_HEXA, "ABCDEF12")
                + block(EncodedBlockCategory.BASE_64, "a/b+c?")
                + block(EncodedBlockCategory.REPEAT, "0000000");
        // a PADDING block ends the id: whatever follows is dropped
        String padded = encoded + new EncodedBlockBuilder().withCategory(EncodedBlockCategory.PADDING)
                .withDataStream(IntStream.empty()).buildToString() + "Zve";

        String expected = "order" + "123456" + "9876543210" + "-Ab_9" + "x" + UUID + "deadbeef01"
                + "ABCDEF12" + "a/b+c?" + "0000000";
        assertEquals(expected, OrderDecodeUtils.getDencryptedOrderId("/order/" + encoded));
        assertEquals(expected, OrderDecodeUtils.getDencryptedOrderId("/order/" + padded));
        // the NUMBER3 block carries no length character, an explicit NUMBER block does
        assertEquals(4, block(EncodedBlockCategory.NUMBER, "123456").length());
        assertEquals(1, block(EncodedBlockCategory.PREDEF3, "event").length());
    }

    @Test
    public void damagedIdsAreHandedToTheErrorHandler() {
        String x = block(EncodedBlockCategory.SIMPLE, "x");
        // no id piece in the path
        assertNull(OrderDecodeUtils.getDencryptedOrderId("/order"));
        // an unassigned block id (4) or a character outside the set stops decoding: the id is invalid
        char unassignedId = EncodedBlockBuilder.encodedCharSet[4];
        assertEquals("INVALID-ID-" + unassignedId + x, new DecoderImpl(unassignedId + x).decode());
        assertEquals("INVALID-ID-" + x + "!" + x, new DecoderImpl(x + "!" + x).decode());
        // a block cut short yields nothing: the default handler marks the id invalid
        String uuidBlock = block(EncodedBlockCategory.UUID, UUID);
        String truncated = uuidBlock.substring(0, 4);
        assertEquals("INVALID-ID-" + truncated, OrderDecodeUtils.getDencryptedOrderId("/order/" + truncated));
        assertEquals("INVALID-ID-null", new DecoderImpl(null).decode());
        // a custom handler gets the error and the id
        assertEquals("Error occured while decoding block.|!!",
                new DecoderImpl("!!").onError((error, id) -> error.getMessage() + "|" + id).decode());
    }

    @Test
    public void orderLinksNamingAUserMatchOnlyTheSignedInEmail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MemberPreference.setEncryptedMemberEmail(context, Utils.encrypt("fan+1@example.com"));

        Uri mine = Uri.parse("https://myorder.example/order/abc?utm=sms&loginEmail=FAN%2B1%40example.com");
        Uri other = Uri.parse("https://myorder.example/order/abc?loginEmail=fan%2B2%40example.com");
        Uri none = Uri.parse("https://myorder.example/order/abc?utm=sms");

        assertTrue(OrderDecodeUtils.linkHasUserParam(mine));
        assertFalse(OrderDecodeUtils.linkHasUserParam(none));
        assertTrue(OrderDecodeUtils.userIdsMatch(context, mine));
        assertFalse(OrderDecodeUtils.userIdsMatch(context, other));
    }
}
