package com.prisarel.trademark.mode;

import java.io.Serializable;

/**
 * One entry of DetailMode.kinds. Nothing reads its keys, so it carries none; fastjson only needs
 * the public no-arg constructor to build the list.
 */
public class KindMode implements Serializable {
}
