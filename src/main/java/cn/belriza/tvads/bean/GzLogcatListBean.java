/*
 * Carries one request record as a Parcelable: its title, path, parameters, request and response
 * headers, response code and body. Each constructor fills only some fields. The parcel constructor
 * and writeToParcel move all seven fields in one fixed order.
 */
package cn.belriza.tvads.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GzLogcatListBean implements Parcelable{

    /**
     * 标题
     */
    public String tip;

    /**
     * 接口url
     */
    public String path;

    /**
     * 请求参数
     */
    public String params;

    public String reqHeader;

    public String respHeader;

    /**
     * Stays 0 when the object is built by the no-argument or three-argument constructor.
     */
    public int respCode;

    public String respBody;

    public GzLogcatListBean() {
    }

    public GzLogcatListBean(String tip, String path, String params) {
        this.tip = tip;
        this.path = path;
        this.params = params;
    }

    public GzLogcatListBean(String tip, String path, String params, int respCode, String respBody) {
        this.tip = tip;
        this.path = path;
        this.params = params;
        this.respCode = respCode;
        this.respBody = respBody;
    }

    /**
     * Fields are read in the same order writeToParcel writes them. Changing one order without the
     * other misaligns every later field.
     */
    protected GzLogcatListBean(Parcel in) {
        tip = in.readString();
        path = in.readString();
        params = in.readString();
        reqHeader = in.readString();
        respHeader = in.readString();
        respCode = in.readInt();
        respBody = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(tip);
        parcel.writeString(path);
        parcel.writeString(params);
        parcel.writeString(reqHeader);
        parcel.writeString(respHeader);
        parcel.writeInt(respCode);
        parcel.writeString(respBody);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel.
     */
    public static final Creator<GzLogcatListBean> CREATOR = new Creator<GzLogcatListBean>() {
        @Override
        public GzLogcatListBean createFromParcel(Parcel in) {
            return new GzLogcatListBean(in);
        }

        @Override
        public GzLogcatListBean[] newArray(int size) {
            return new GzLogcatListBean[size];
        }
    };
}
