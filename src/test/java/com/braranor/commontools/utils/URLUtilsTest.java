package com.braranor.commontools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLUtilsTest {

  @Test public void webAddressesAreValidOtherSchemesAreNot() {
    assertTrue(URLUtils.isValidUrl("https://www.example.com/a?b=c"));
    assertTrue(URLUtils.isValidUrl("example.org"));
    assertFalse(URLUtils.isValidUrl("market://details?id=com.example"));
    assertFalse(URLUtils.isValidUrl("two words"));
    assertFalse(URLUtils.isValidUrl(""));
    assertTrue(URLUtils.isHttpOrHttpsUrl("HTTPS://example.com"));
    assertFalse(URLUtils.isHttpOrHttpsUrl("icon_google.png"));
  }

  @Test public void headerAndDomainParts() {
    assertEquals("http://example.com", URLUtils.addUrlHeader("example.com"));
    assertEquals("https://example.com", URLUtils.addUrlHeader("https://example.com"));
    assertEquals("E", URLUtils.getDomainFirstChar("https://www.example.com/x"));
    assertEquals("N", URLUtils.getDomainFirstChar("news.example.com"));
    assertEquals("", URLUtils.getDomainFirstChar(null));
    assertEquals("example.co", URLUtils.getTopDomainName("http://a.b.example.co/p"));
    assertEquals("example.com", URLUtils.getTopDomainName("https://www.example.com"));
  }
}
