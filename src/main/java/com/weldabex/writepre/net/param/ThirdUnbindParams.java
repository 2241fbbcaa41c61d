/*
 * Protocol 1019 parameters holding only an int type, set through setType in the constructor and
 * changeable later, and the base path applies.
 */
package com.weldabex.writepre.net.param;

public class ThirdUnbindParams extends BaseBodyParams {

    //设置解除绑定哪个第三方帐号
    private int type;

    public ThirdUnbindParams(int type) {
        setType(type);
    }

    @Override
    public String getProNo() {
        return "1019";
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
