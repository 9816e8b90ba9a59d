package com.brivador.common;

class TitleBridge
{
  final WebActivity activity;

  TitleBridge(WebActivity activity)
  {
    this.activity = activity;
  }
}
