/*
 * BaseBean subclass pairing an id with a speciality string.
 */
package com.brameria.ework.bean.validate;

import com.brameria.ework.bean.BaseBean;

public  class Specialty extends BaseBean
{

    public String id;

    public String speciality;

}
