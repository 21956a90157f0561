/*
 * Empty subclass of AboutBean that adds no fields or behaviour, so it carries exactly what
 * AboutBean defines.
 */
package com.ralnedor.ui.bean.rules;

import com.ralnedor.ui.bean.AboutBean;

public class AboutXinwen extends AboutBean {
}
