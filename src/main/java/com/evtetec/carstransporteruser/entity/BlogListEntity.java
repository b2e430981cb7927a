package com.evtetec.carstransporteruser.entity;

/**
 * 运单详情界面取到的物流跟踪记录，与TransLog同一结构，可直接交给TransInfoAdapter
 */
public class BlogListEntity extends TransLog {
}
