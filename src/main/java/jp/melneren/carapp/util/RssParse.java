/*
 * Fetches each feed URL and parses its XML into NewsItem objects, producing one list per URL in
 * the list's order. A fetch or parse failure for one URL gives an empty list at that position, so
 * the result always has one entry per URL. parseXml accepts both an RSS
 * item/title/pubDate/description/link layout and a headline/txt/date/uri layout. It returns its
 * results through the mNewsItemList field, which each call replaces.
 */
package jp.melneren.carapp.util;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.melneren.carapp.item.NewsItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RssParse {
    private ArrayList<String> rssFeedUrlList;
    // RSSの投稿リスト
    private ArrayList<NewsItem> mNewsItemList = null;

    public RssParse(ArrayList<String> dbRssList) {
        rssFeedUrlList = dbRssList;
    }

    /**
     * RSS解析処理
     * @return List<NewsItem> 受信ニュースリストを「dbRssList」分保持
     */
    public List<List<NewsItem>> parse() {
        // Entries are added in finally, so every URL contributes one list even when an exception
        // is thrown.
        List<List<NewsItem>> result = new ArrayList<List<NewsItem>>();
        List<NewsItem> temp = null;

        for (int i = 0; i < rssFeedUrlList.size(); i++) {
            try {
                // 指定されたURLから接続するためのオブジェクトを取得する
                URL url = new URL(rssFeedUrlList.get(i));
                // 通信のコネクションを取得する
                InputStream is = url.openConnection().getInputStream();

                temp = parseXml(is);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Resets temp so a failed URL cannot reuse the list parsed for the previous one.
                temp = new ArrayList<NewsItem>();
            } finally {
                if (temp == null) {
                    temp = new ArrayList<NewsItem>();
                }
                result.add(temp);
            }
        }
        return result;
    }

    /**
     * rss文字列を NewsItemのリストにパースします
     * @param is : RSSの文字列ストリーム
     * @return NewsItem のリスト
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<NewsItem> parseXml(InputStream is) throws IOException, XmlPullParserException {

        // A fresh list per call, so the list returned for an earlier feed is not changed by later
        // calls.
        mNewsItemList = new ArrayList<NewsItem>();
        NewsItem news = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            // A null encoding lets the parser take it from the XML declaration or the stream.
            parser.setInput(is, null);
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = null;
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    // Opening an item or headline starts a new entry with empty fields; a later
                    // field tag overwrites the matching one.
                    if (tag.equals("headline") || tag.equals("item")) {
                        news = new NewsItem(0, 0, "", "", "", "", false, false);
                        break;
                    }
                    // Tags before the first item, such as the channel's own title or link, are
                    // ignored because no entry exists yet.
                    if (news == null) {
                        break;
                    }
                    if (tag.equals("txt") || tag.equals("title")) {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so that end tag is not seen as a separate event.
                        news.setmTitle(parser.nextText());
                    } else if (tag.equals("date") || tag.equals("pubDate")) {
                        news.setmDate(parser.nextText());
                    } else if (tag.equals("description")) {
                        news.setmComment(parser.nextText());
                    } else if (tag.equals("uri") || tag.equals("link")) {
                        news.setmPC_Url(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if (tag.equals("headline") || tag.equals("item")) {
                        // An entry is added only at its closing tag, so an item cut off by a
                        // stream error never reaches the list.
                        mNewsItemList.add(news);
                    }
                    break;
                default:
                    break;
                }

                eventType = parser.next();
            }

        } catch (Exception e) {
            // Errors are swallowed: the items completed before the failure are returned, never an
            // exception.
            e.printStackTrace();
        }
        return mNewsItemList;
    }
}
