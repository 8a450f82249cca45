/*
 * Serializable response whose only content is one boolean result flag.
 */
package com.jalnelix.android.wdb.search.model.response.community;

import java.io.Serializable;

public class PraiseResponse implements Serializable {
    public boolean result;
}
