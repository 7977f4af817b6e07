package com.obsavel.videoeditor.tool;

/** A tool task the home screen lists (recent, pending, finished). */
public class ToolItem {
}
