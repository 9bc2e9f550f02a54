package com.wyt.tv.greendao.bean;

import java.io.Serializable;

/**
 * A course of a column.
 */
public class Course implements Serializable {
}
