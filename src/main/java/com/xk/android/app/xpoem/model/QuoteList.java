/*
 * Wraps a mutable list of poems that callers fill through getQuotes.
 */
package com.xk.android.app.xpoem.model;

import java.util.ArrayList;

public class QuoteList {
    ArrayList<Poem> quotes = new ArrayList<Poem>();
    int count = 0;

    public ArrayList<Poem> getQuotes() {
        return quotes;
    }
}
