/*
 * Fetches the artist list for one alphabetical index as a JSON file from the setlist bucket named
 * in S3ConfigParams, using a GET. ArtistParser turns it into a List of Artist. No key is required,
 * because the index only picks the file name.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ArtistParser;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlphaIndexedArtistsRequest extends AbstractS3Request<List<Artist>> {
  private static Logger logger = LoggerFactory.getLogger(AlphaIndexedArtistsRequest.class);

  public AlphaIndexedArtistsRequest(Map<ParameterKey,Object> requestParameters, DataCallback<List<Artist>> callback, S3ConfigParams s3ConfigParams) throws DataOperationException {
    super(requestParameters, callback, s3ConfigParams);
  }

  @Override
  protected RequestMethod getMethod() {
    return RequestMethod.GET;
  }

  /**
   * The bucket from the S3 config is the base path, and getURIPathExtensions supplies the index
   * file within it.
   */
  @Override
  protected String getURIPath() {
    return s3ConfigParams.getSetlistBucket();
  }

  /**
   * A missing ARTIST_ALPHA_INDEX falls back to "0", and the index is lower-cased. So B gives
   * index/b.json, and no index gives index/0.json.
   */
  @Override
  protected String getURIPathExtensions(Map requestParameters) {
    String alphaIndex = (String) requestParameters.get(ParameterKey.ARTIST_ALPHA_INDEX);
    if (null == alphaIndex) {
      alphaIndex = "0";
    }
    return "index/"+alphaIndex.toLowerCase()+".json";
  }

  @Override
  protected Class getParserClass() {
    return ArtistParser.class;
  }

  @Override
  protected void validateParameters(Map requestParameters) throws DataOperationException {}
}
