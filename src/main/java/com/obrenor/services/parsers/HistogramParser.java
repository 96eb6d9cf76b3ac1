/*
 * Reads a resale histogram from a JSON response into a Histogram that holds a bucket count, an
 * optional bucket type and a list of buckets, each with a minimum, a maximum and an item count.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.HistogramBucket;
import com.obrenor.app.model.resale.Histogram;
import com.obrenor.services.requests.AbstractHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistogramParser extends DefaultJSONParser<Histogram> {
    private static Logger logger = LoggerFactory.getLogger(HistogramParser.class);

    @Override
    protected Histogram parse(JSONObject obj) throws ParseException {
        Histogram histogram = new Histogram();

        JSONObject bucketObj = obj.optJSONObject("histogram");

        if (bucketObj != null) {
            histogram.setBucketCount(bucketObj.optInt("bucketCount"));

            String type = bucketObj.optString("bucketType");
            // optString gives an empty string for a missing key, so the type is set only when it
            // is present and non-empty.
            if (type != null && !type.equals("")) {
                histogram.setBucketType(type);
            }

            JSONArray bucketArr = bucketObj.optJSONArray("buckets");

            if (bucketArr != null && bucketArr.length() > 0) {
                List<HistogramBucket> buckets = new ArrayList<HistogramBucket>();
                for (int i = 0; i < bucketArr.length(); i++) {
                    // Each element wraps its data in a bucket object, and elements without one are
                    // skipped.
                    JSONObject obj1 = bucketArr.optJSONObject(i);
                    JSONObject bObj = obj1.optJSONObject("bucket");
                    if (bObj != null) {
                        HistogramBucket b = new HistogramBucket();
                        b.setItemCount(bObj.optInt("count"));
                        b.setBucketMin(bObj.optInt("min"));
                        b.setBucketMax(bObj.optInt("max"));
                        buckets.add(b);
                    }
                }

                // Set only for a non-empty array, so a missing or empty buckets array leaves the
                // Histogram's list as it was created.
                histogram.setBuckets(buckets);
            }
        }

        return histogram;
    }

    /**
     * Reads the whole stream into bytes and passes them to the superclass's byte-array parse.
     */
    public Histogram parse(InputStream responseStream) throws ParseException, IOException {
        // read in small chunks to limit memory use on low-end devices
        return parse(AbstractHttpRequest.readBytes(responseStream,5 * 1024));
    }
}
