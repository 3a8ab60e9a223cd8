/*
 * Runs NetworkClient and ItemJsonParser against a local HTTP server that TestSupport.serve starts
 * with three fixed JSON bodies, one each for items, a timestamp and a description. Each test
 * fetches a body with NetworkClient.request and parses it into GameItem objects, a long or a
 * string. Error cases cover a path the server lacks and JSON missing the keys a parser needs. The
 * server is stopped after each test.
 */
package com.xk.android.sdk.json;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.xk.android.TestSupport;
import com.xk.android.sdk.moregame.model.GameItem;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    private static final String GAME = "{\"id\":%d,\"order\":%d,\"name\":\"Game %1$d\",\"package\":\"p.g%1$d\","
            + "\"version_code\":3,\"version_name\":\"1.3\",\"icon\":\"http://i/%1$d.png\",\"type\":1,"
            + "\"market_url\":\"market://g%1$d\",\"md_url\":\"\"}";
    private final ItemJsonParser parser = new ItemJsonParser();
    private HttpServer server;
    private String address;

    @Before
    public void setUp() throws IOException {
        TestSupport.offline();
        server = TestSupport.serve(Map.of(
                "/items", ("[" + String.format(GAME, 5, 2) + "," + String.format(GAME, 4, 1) + "]").getBytes(UTF_8),
                "/ts", "{\"ts\":1700000000000}".getBytes(UTF_8),
                "/desc", "{\"desc\":\"Trò chơi hay.\"}".getBytes(UTF_8)));
        // The port is read back from the running server rather than fixed.
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once.
        server.stop(0);
    }

    @Test
    public void readsItemsTimestampAndDescriptionFromTheServer() throws Exception {
        List<GameItem> items = parser.parseItems(NetworkClient.request(address + "/items", null, null));
        assertEquals(2, items.size());
        GameItem first = items.get(0);
        assertEquals(5, first.getId());
        assertEquals(2, first.getOrder());
        assertEquals("Game 5", first.getTitle());
        assertEquals("p.g5", first.getPackageName());
        // The market_url field is what getDownloadUrl returns.
        assertEquals("market://g5", first.getDownloadUrl());
        assertEquals(4, items.get(1).getId());

        assertEquals(1700000000000L, parser.parseTimestamp(NetworkClient.request(address + "/ts", null, null)));
        // The non-ASCII description comes through unchanged, since the body is written as UTF-8.
        assertEquals("Trò chơi hay.", parser.parseDesc(NetworkClient.request(address + "/desc", null, null)));
    }

    @Test
    public void failedAnswersAndMissingKeysThrow() {
        // A path the server does not serve makes request throw an IOException.
        assertThrows(IOException.class, () -> NetworkClient.request(address + "/none", null, null));
        assertThrows(JSONException.class, () -> parser.parseTimestamp("{\"desc\":\"x\"}"));
        assertThrows(JSONException.class, () -> parser.parseDesc("{\"ts\":1}"));
        // An item without name, package and the other fields fails the whole list parse.
        assertThrows(JSONException.class, () -> parser.parseItems("[{\"id\":1,\"order\":1}]"));
    }
}
