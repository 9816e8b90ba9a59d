/*
 * ThreadLocal that gives each thread its own "yyyy-MM-dd" SimpleDateFormat, since one
 * SimpleDateFormat instance is not thread-safe.
 */
package com.brivador.common;

import java.text.SimpleDateFormat;

class DateFormatHolder extends ThreadLocal 
{
  protected SimpleDateFormat createFormatter()
  {
    return new SimpleDateFormat("yyyy-MM-dd");
  }

  @Override
  protected Object initialValue() {
    return createFormatter();
  }
}
