/*
 * One saying with its id, author, text, comment and favour counts, and two flags.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

public class Saying {
    public long id;
    public AuthorInfo authorInfo;
    public String text;
    public int commentNum;
    public int favourNum;
    public boolean hasFavoured;
    public boolean top;
}
