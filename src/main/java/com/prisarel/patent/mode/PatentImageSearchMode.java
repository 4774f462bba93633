package com.prisarel.patent.mode;

/**
 * 图片（OCR）检索结果，与 {@link PatentsMode} 同一结构。
 */
public class PatentImageSearchMode extends PatentsMode {
}
