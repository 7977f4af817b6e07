// Stand-in for the font SDK's FontStatus (com.xinmei365.fontsdk): where a font's download stands.
package com.xinmei365.fontsdk.bean;

public enum FontStatus {
    NONE, PREPARE, PROCESS, PAUSE, LOCAL
}
