/*
 * Finds a proof-of-work counter for a puzzle held in one shared instance. setValues parses an
 * "algo:puzzle:difficulty:hmac" string. getCashCountBitZeroes then chooses SHA-1, SHA-256 or
 * SHA-512 from the algo field and searches for a counter whose digest has at least difficulty
 * leading zero bits. getValue joins every field back together with the found counter appended.
 */
package com.dranotix.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashCash {


  /**
   * This instance is created eagerly and every caller shares its fields, so setValues must run
   * before getCashCountBitZeroes, and a later setValues replaces the earlier puzzle.
   */
  private static HashCash INSTANCE = new HashCash();
  private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
  /**
   * These are the algorithm selectors as they appear in the first field: "0", "1" and "2".
   */
  private static final String SHA = "0";

  private static final String SHA256 = "1";
  private static final String SHA512 = "2";

  private String algo;
  private String puzzle;
  private String hmac;
  /**
   * This is the number of leading zero bits required; it stays 2 until setValues or clear replaces
   * it.
   */
  private int difficulty = 2;
  private String cash;
  private static final String TAG = "HC:";
  public static final String testValue = "1:goat:4:longHMACvalue";

  private HashCash(){

  }

  public static HashCash getInstance(){

    return INSTANCE;
  }

  public String getValue(){
    return algo + ":" + puzzle + ":" + difficulty + ":" + hmac + ":" + cash;
  }
  public void setCash(String cash){
    this.cash = cash;
  }

  public String getPuzzle(){
    return puzzle;
  }

  public void clear(){
    algo = SHA;
    puzzle = "";
    difficulty = 0;
    hmac = "";
    cash = "";
  }

  public void shutdown(){
    clear();

  }

  /**
   * The value needs at least four colon-separated fields; "2:abc:12:h" gives SHA-512, puzzle
   * "abc", difficulty 12 and hmac "h". Any fifth field is ignored and cash keeps its previous
   * value.
   */
  public void setValues(String value){
    String [] chunks = value.split(":");
    algo = chunks[0];
    puzzle = chunks[1];
    difficulty = Integer.valueOf(chunks[2]);
    hmac = chunks[3];
  }

  public String getCashCountBitZeroes(){
    MessageDigest md = null;
    try {
      switch(algo){

        case SHA:
          md = java.security.MessageDigest.getInstance("SHA-1");
          break;
        case SHA256:
          md = java.security.MessageDigest.getInstance("SHA-256");
          break;
        case SHA512:
          md = java.security.MessageDigest.getInstance("SHA-512");
          break;
      }
      cash = algoJava1(md);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    return getValue();
  }

 private String algoJava1(MessageDigest md){

    int tries = 0;
    // The bare puzzle is tried first, with tries at 0. After that, each attempt hashes the puzzle
    // followed by tries in lowercase hex, so puzzle "abc" at tries 26 hashes "abc1a". digest()
    // resets the digest, so no attempt carries over earlier input.
    md.update(puzzle.getBytes());
    byte[] digest = md.digest();
    int bits = countBitLeadingZeros(digest);
    String out = "";


    while(bits < difficulty){

      tries++;
      md.update(String.format("%s%x", puzzle, tries).getBytes());
      digest = md.digest();
      bits = countBitLeadingZeros(digest);

    }

    // The answer is the counter in lowercase hex, or "0" when the bare puzzle already met the
    // difficulty.
    out = String.format("%x", tries);
    return out;


 }

  private static char[] bytesToHexChars(byte[] bytes) {
    char[] hexChars = new char[bytes.length * 2];
    for (int j = 0; j < bytes.length; j++) {
      int v = bytes[j] & 0xFF;
      hexChars[j * 2] = hexArray[v >>> 4];
      hexChars[j * 2 + 1] = hexArray[v & 0x0F];
    }
    return hexChars;
  }

  /**
   * The count adds 8 for each leading zero byte, plus the leading zeros of the first non-zero
   * byte; bytes 0x00 then 0x30 give 8 + 2 = 10.
   */
  private int countBitLeadingZeros(byte[] bytes){
    int finalCount = 0;
    int i = 0;
    //seed the count with the first byte
    //if the first byte's leading zeros are 8, move to the next byte until byte is something else
    int countIn = countLeadingZerosByte(bytes[i]);
    finalCount += countIn;
    while(countIn == 8){
      countIn = countLeadingZerosByte(bytes[++i]);
      finalCount += countIn;

    }

    return finalCount;
  }

  private static int countLeadingZerosByte(byte b) {
    int a = b;
    // The signed byte is mapped to 0..255 so the thresholds read as unsigned: -1 becomes 255 and
    // returns 0, while 0x1F (31) falls in the >=16 band and returns 3.
    if (a < 0) {
      a += 256;
    }
    if (a >= 128) {
      return 0;
    }
    else if (a >= 64) {
      return 1;
    }
    else if (a >= 32) {
      return 2;
    }
    else if (a >= 16) {
      return 3;
    }
    else if (a >= 8) {
      return 4;
    }
    else if (a >= 4) {
      return 5;
    }
    else if (a >= 2) {
      return 6;
    }
    else if (a >= 1) {
      return 7;
    }
    else return 8;
  }
}
