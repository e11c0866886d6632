/*
 * Describes one banner (its action data, image name and type) and builds the list of banners from
 * an XML feed read over the network. loadBanners opens the URL, parseBanners walks the root
 * element, and parseBanner fills one entry from a tag's attributes.
 */
package com.meldaro.kids.journal.catalog.main.banner;

import android.util.Xml;

import com.meldaro.kids.journal.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BannerInfo {
    public String data;
    public String image;
    public BannerType type;

    private static BannerInfo parseBanner(XmlPullParser parser) {
        BannerInfo bannerInfo = new BannerInfo();
        bannerInfo.data = parser.getAttributeValue(null, "data");
        bannerInfo.image = parser.getAttributeValue(null, "img");
        // Type text that matches no enum name becomes null, and click handling treats that as no
        // action.
        bannerInfo.type = BannerType.fromString(parser.getAttributeValue(null, "type"));
        return bannerInfo;
    }

    public static List<BannerInfo> loadBanners(String url) {
        InputStream stream = null;
        try {
            stream = new URL(url).openStream();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, null);
            parser.nextTag();

            return parseBanners(parser);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(stream);
        }

        return new ArrayList<BannerInfo>();
    }

    private static List<BannerInfo> parseBanners(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<BannerInfo> bannerInfos = new ArrayList<BannerInfo>();
        // The root must be a banners start tag, or require throws and loadBanners returns an empty
        // list.
        parser.require(XmlPullParser.START_TAG, null, "banners");
        // Stops at the first END_TAG. The extra next() after each banner steps over that banner's
        // own end tag, so for <banners><banner/><banner/></banners> the loop ends only at
        // </banners>. Text events have no name and are skipped.
        while (parser.next() != XmlPullParser.END_TAG) {
            if ("banner".equals(parser.getName())) {
                bannerInfos.add(parseBanner(parser));
                parser.next();
            }
        }
        return bannerInfos;
    }

    public enum BannerType {
        LINK, JOURNAL, CATEGORY;

        public static BannerType fromString(String s) {
            for (BannerType bannerType : values()) {
                // The match ignores case, so "journal" gives JOURNAL; a missing attribute (null)
                // matches nothing.
                if (bannerType.toString().equalsIgnoreCase(s)) {
                    return bannerType;
                }
            }

            return null;
        }
    }
}
