package com.renvovel.fitness.adapter;

/**
 * 视频页的列表适配器(未使用)
 */
public class VideoAdapter {
}
