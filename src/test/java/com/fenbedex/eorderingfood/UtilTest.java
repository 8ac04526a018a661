/*
 * Tests small helpers, using Robolectric where they touch Android classes: mobile-number
 * validation, HMAC signing, reading the update XML into a tag-to-text map, and turning the
 * shop-list JSON into Shop beans.
 */
package com.fenbedex.eorderingfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbedex.eorderingfood.bean.Shop;
import com.fenbedex.eorderingfood.cmcc.DigestUtils;
import com.fenbedex.eorderingfood.util.DataUtil;
import com.fenbedex.eorderingfood.util.Validator;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void isMobile() {
        assertTrue(Validator.isMobile("13812345678"));
        assertTrue(Validator.isMobile("19912345678"));
        assertFalse(Validator.isMobile("12812345678"));   // second digit 2
        assertFalse(Validator.isMobile("1381234567"));    // 10 digits
        assertFalse(Validator.isMobile("138123456789"));  // 12 digits
        assertFalse(Validator.isMobile("1381234567a"));
    }

    @Test
    public void hmacSignMatchesRfc2202() {
        // This is the RFC 2202 case with key "Jefe"; a 32-digit lowercase hex result shows the
        // signature is HMAC-MD5 written as hex.
        assertEquals("750c783e6ab0b503eaa86e310a5db738",
                DigestUtils.hmacSign("what do ya want for nothing?", "Jefe"));
        // Even an empty key must give a full 32-digit digest rather than fail.
        assertEquals(32, DigestUtils.hmacSign("data", "").length());   // TestCMPAY signs with an empty key first
    }

    @Test
    public void parseXml() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n  <version>3</version>\n"
                + "  <name>点餐</name>\n  <url>http://edc.example/mobile/edc.apk</url>\n</update>";
        // Each child element of update becomes a map entry keyed by its tag name; the bytes are
        // UTF-8 so the Chinese name survives the round trip.
        Map<String, String> map = new ParseXmlService().parseXml(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("3", map.get("version"));
        assertEquals("点餐", map.get("name"));
        assertEquals("http://edc.example/mobile/edc.apk", map.get("url"));
    }

    @Test
    public void shopList() {
        String json = "{\"return_code\":\"0000\",\"return_data\":[" + shop("1", "a.png", "20") + ","
                + shop("2", "b.png", "30") + "]}";
        List<Shop> shops = new DataUtil().shopList(json);
        assertEquals(2, shops.size());
        // Field values are copied as strings, and the shops keep the order of return_data.
        assertEquals("1", shops.get(0).getRESTAURANT_ID());
        assertEquals("a.png", shops.get(0).getPIC());
        assertEquals("1", shops.get(0).getTAKEAWAY());
        assertEquals("20", shops.get(0).getTAKEAWAY_START());
        assertEquals("店2", shops.get(1).getRESTAURANT_NAME());
        assertEquals("30", shops.get(1).getTAKEAWAY_START());

        // A return_code other than 0000 gives an empty list rather than null.
        assertTrue(new DataUtil().shopList("{\"return_code\":\"9999\"}").isEmpty());
    }

    /**
     * Builds one shop object: id sets RESTAURANT_ID, the name 店 plus id and the address; pic sets
     * PIC, start sets TAKEAWAY_START, and every other field is fixed, so shop("2", ..) gives the
     * name 店2.
     */
    private static String shop(String id, String pic, String start) {
        return "{\"RESTAURANT_ID\":\"" + id + "\",\"RESTAURANT_NAME\":\"店" + id + "\",\"ADDRESS\":\"路" + id
                + "号\",\"CONTACT_PERSON\":\"王\",\"CONTACT_DETAIL\":\"010-1\",\"PIC\":\"" + pic
                + "\",\"TAKEAWAY\":\"1\",\"POINT\":\"5\",\"AREA\":\"海淀\",\"DELAY\":\"30\",\"TAKEAWAY_START\":\""
                + start + "\",\"NOTE\":\"\",\"ISSTOP\":\"0\",\"ISMUSLIM\":\"0\",\"MONTHLY_SALES\":\"100\"}";
    }
}
