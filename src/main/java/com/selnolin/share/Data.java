/*
 * Holds the fixed option lists for a set of listing filters, shared app-wide as static fields:
 * price bands, total and per-㎡ prices, room counts, orientation, property type, decoration,
 * building age, floor area, sort orders, nearby distances, subway lines, building and unit
 * numbers, and posting-time spans. Each get method clears its own list and then appends the
 * entries in display order, so calling it again rebuilds the list instead of duplicating it. A
 * list stays empty until its method has run, and each list is independent of the others. The
 * entries are name/id pairs built from the nested sai and Dan types, and a group of static
 * Activity fields is held alongside them.
 */
package com.selnolin.share;

import android.app.Activity;

import com.selnolin.model.CityM;
import com.selnolin.model.PeiZhiM;

import java.util.ArrayList;

public class Data {

    public static ArrayList<Dan> shoujiadata = new ArrayList<Dan>();
    public static ArrayList<Dan> shoujiadata2 = new ArrayList<Dan>();
    public static ArrayList<Dan> shoujiadata3 = new ArrayList<Dan>();
    public static ArrayList<Dan> huxingdata = new ArrayList<Dan>();
    public static ArrayList<Dan> huxingdata2 = new ArrayList<Dan>();
    public static ArrayList<String> quyudata = new ArrayList<String>();
    public static ArrayList<Dan> ditiedata = new ArrayList<Dan>();
    public static ArrayList<sai> paixudata = new ArrayList<sai>();
    public static ArrayList<sai> xpaixudata = new ArrayList<sai>();
    public static ArrayList<sai> erleixing = new ArrayList<sai>();
    public static ArrayList<sai> leixing = new ArrayList<sai>();
    public static ArrayList<sai> zhuangxiu = new ArrayList<sai>();
    public static ArrayList<sai> fanglingdata = new ArrayList<sai>();
    public static ArrayList<sai> mianjidata = new ArrayList<sai>();
    public static ArrayList<sai> chongzhidata = new ArrayList<sai>();
    public static ArrayList<sai> erchaoxiangdata = new ArrayList<sai>();
    public static ArrayList<sai> chongzhidata2 = new ArrayList<sai>();
    public static ArrayList<String> loudonghaodata = new ArrayList<String>();
    public static ArrayList<String> danyuanhaodata = new ArrayList<String>();
    public static ArrayList<String> timedata = new ArrayList<String>();
    public static ArrayList<CityM.City> fujindata = new ArrayList<CityM.City>();
    public static ArrayList<PeiZhiM.PeiZhi> peidata = new ArrayList<>();

    /**
     * Holds 24 hour labels, one per hour of the day, indexed by hour; every slot is null until
     * getdata runs.
     */
    public static String[] data = new String[24];

    /**
     * Unlike the list fillers this clears nothing and overwrites every slot, so repeated calls
     * give the same result. Hours 0 to 9 get a leading zero in the loop (i = 5 gives "05:00");
     * hours 10 to 23 are already two digits and are written one by one (index 16 gives "16:00").
     */
    public static void getdata() {
        for (int i = 0; i < 10; i++) {
            String chen = "0" + i + ":00";
            data[i] = chen;
        }
        data[10] = 10 + ":00";
        data[11] = 11 + ":00";
        data[12] = 12 + ":00";
        data[13] = 13 + ":00";
        data[14] = 14 + ":00";
        data[15] = 15 + ":00";
        data[16] = 16+ ":00";
        data[17] = 17 + ":00";
        data[18] = 18 + ":00";
        data[19] = 19 + ":00";
        data[20] = 20 + ":00";
        data[21] = 21 + ":00";
        data[22] = 22 + ":00";
        data[23] = 23 + ":00";
    }

    /**
     * The 不限 entry has an empty id while every other entry uses its own label as its id, so an
     * empty id marks "no orientation chosen".
     */
    public static void getercaixiang() {
        erchaoxiangdata.clear();
        sai dan = new sai("不限", "", 0);
        sai dan1 = new sai("南北通透","南北通透",0);
        sai dan2 = new sai("东西向", "东西向", 0);
        sai dan3 = new sai("朝南", "朝南", 0);
        sai dan4 = new sai("朝北", "朝北", 0);
        sai dan5 = new sai("朝东", "朝东", 0);
        sai dan6 = new sai("朝西", "朝西", 0);
        erchaoxiangdata.add(dan);
        erchaoxiangdata.add(dan1);
        erchaoxiangdata.add(dan2);
        erchaoxiangdata.add(dan3);
        erchaoxiangdata.add(dan4);
        erchaoxiangdata.add(dan5);
        erchaoxiangdata.add(dan6);
    }

    /**
     * Here the ids are the positions "0" to "4", so 不限 carries "0" rather than the empty id used
     * by getleixing, which covers a different type set.
     */
    public static void geterleixing() {
        erleixing.clear();
        sai dan = new sai("不限", "0", 0);
        sai dan1 = new sai("公寓", "1", 0);
        sai dan2 = new sai("普通住宅","2",0);
        sai dan3 = new sai("别墅", "3", 0);
        sai dan4 = new sai("其他", "4", 0);
        erleixing.add(dan);
        erleixing.add(dan1);
        erleixing.add(dan2);
        erleixing.add(dan3);
        erleixing.add(dan4);
    }

    /**
     * Ids are the label strings themselves, with an empty id for 不限; the list has seven entries.
     */
    public static void getleixing() {
        leixing.clear();
        sai dan = new sai("不限", "", 0);
        sai dan1 = new sai("住宅", "住宅", 0);
        sai dan2 = new sai("别墅","别墅",0);
        sai dan3 = new sai("公寓", "公寓", 0);
        sai dan4 = new sai("写字楼", "写字楼", 0);
        sai dan5 = new sai("商铺", "商铺", 0);
        sai dan6 = new sai("其他", "其他", 0);
        leixing.add(dan);
        leixing.add(dan1);
        leixing.add(dan2);
        leixing.add(dan3);
        leixing.add(dan4);
        leixing.add(dan5);
        leixing.add(dan6);
    }

    /**
     * Four entries, with 不限 at index 0 and an empty id, then the decoration labels reused as ids.
     */
    public static void getzhuangxiu() {
        zhuangxiu.clear();
        sai dan = new sai("不限", "", 0);
        sai dan1 = new sai("精装修", "精装修", 0);
        sai dan2 = new sai("简装", "简装", 0);
        sai dan3 = new sai("毛坯", "毛坯", 0);
        zhuangxiu.add(dan);
        zhuangxiu.add(dan1);
        zhuangxiu.add(dan2);
        zhuangxiu.add(dan3);
    }

    /**
     * The ids "0" to "5" equal each entry's index in chongzhidata, so an id can be parsed straight
     * back to a list position.
     */
    public static void getchongzhi() {
        chongzhidata.clear();
        sai dan = new sai("面积", "0", 0);
        sai dan1 = new sai("特色", "1", 0);
        sai dan2 = new sai("朝向", "2", 0);
        sai dan3 = new sai("房龄", "3", 0);
        sai dan4 = new sai("类型", "4", 0);
        sai dan5 = new sai("排序", "5", 0);
        chongzhidata.add(dan);
        chongzhidata.add(dan1);
        chongzhidata.add(dan2);
        chongzhidata.add(dan3);
        chongzhidata.add(dan4);
        chongzhidata.add(dan5);
    }

    /*
    *
    * 获取附近数据
    *
    * */
    public static void getfujin() {
        // Ids run "" for 不限 and then "1" to "3" alongside the 1000米, 2000米 and 3000米 labels, so
        // the numeric id equals the distance in kilometres.
        fujindata.clear();
        CityM.City dan = new CityM.City("","不限","");
        CityM.City dan1 = new CityM.City("1","1000米","");
        CityM.City dan2 = new CityM.City("2","2000米","");
        CityM.City dan3 = new CityM.City("3","3000米","");
        fujindata.add(dan);
        fujindata.add(dan1);
        fujindata.add(dan2);
        fujindata.add(dan3);
    }

    /**
     * Four entries whose ids "0" to "3" again match their index in chongzhidata2; the skipped
     * local name dan2 does not affect the order.
     */
    public static void getchongzhi2() {
        chongzhidata2.clear();
        sai dan = new sai("排序", "0", 0);
        sai dan1 = new sai("类型", "1", 0);
        sai dan3 = new sai("特色楼盘", "2", 0);
        sai dan4 = new sai("装修状况", "3", 0);
        chongzhidata2.add(dan);
        chongzhidata2.add(dan1);
        chongzhidata2.add(dan3);
        chongzhidata2.add(dan4);
    }

    /**
     * Range ids take the form low-high, with 以下 or 以上 in place of an open end: "2年以下" maps to
     * "以下-2" and "10年以上" to "10-以上".
     */
    public static void getfangling() {
        fanglingdata.clear();
        sai sai1 = new sai("不限", "", 1);
        // check starts at 0 on every sai, and this call is what marks 不限 as selected; the other
        // four entries keep check at 0.
        sai1.setCheck(1);
        sai sai11 = new sai("2年以下", "以下-2", 0);
        sai sai2 = new sai("2-5年", "2-5", 0);
        sai sai3 = new sai("5-10年", "5-10", 0);
        sai sai4 = new sai("10年以上", "10-以上", 0);
        fanglingdata.add(sai1);
        fanglingdata.add(sai11);
        fanglingdata.add(sai2);
        fanglingdata.add(sai3);
        fanglingdata.add(sai4);
    }

    /**
     * Ten entries with the same low-high id scheme as getfangling: "50㎡以下" becomes "以下-50",
     * "300以上㎡" becomes "300-以上", and 不限 alone is marked checked.
     */
    public static void getmianji() {
        mianjidata.clear();
        sai sai0 = new sai("不限", "", 1);
        sai0.setCheck(1);
        sai sai1 = new sai("50㎡以下", "以下-50", 0);
        sai sai2 = new sai("50-70㎡", "50-70", 0);
        sai sai3 = new sai("70-90㎡", "70-90", 0);
        sai sai4 = new sai("90-110㎡", "90-110", 0);
        sai sai5 = new sai("110-130㎡", "110-130", 0);
        sai sai6 = new sai("130-150㎡", "130-150", 0);
        sai sai7 = new sai("150-200㎡", "150-200", 0);
        sai sai8 = new sai("200-300㎡", "200-300", 0);
        sai sai9 = new sai("300以上㎡", "300-以上", 0);
        mianjidata.add(sai0);
        mianjidata.add(sai1);
        mianjidata.add(sai2);
        mianjidata.add(sai3);
        mianjidata.add(sai4);
        mianjidata.add(sai5);
        mianjidata.add(sai6);
        mianjidata.add(sai7);
        mianjidata.add(sai8);
        mianjidata.add(sai9);
    }

    /**
     * 不限 starts checked with an empty id, and the three sort options carry ids "1" to "3" in
     * display order.
     */
    public static void getpaixu() {
        paixudata.clear();
        sai sai1 = new sai("不限", "", 1);
        sai1.setCheck(1);
        sai sai11 = new sai("按发布时间排序", "1", 0);
        sai sai2 = new sai("总价由高到低", "2", 0);
        sai sai3 = new sai("总价由低到高", "3", 0);
        paixudata.add(sai1);
        paixudata.add(sai11);
        paixudata.add(sai2);
        paixudata.add(sai3);
    }

    /**
     * Same layout as getpaixu but with one extra option, so the two price sorts shift to ids "3"
     * and "4"; a caller must not assume the ids match between the two lists.
     */
    public static void getxpaixu() {
        xpaixudata.clear();
        sai sai1 = new sai("不限", "", 1);
        sai1.setCheck(1);
        sai sai11 = new sai("按发布时间排序", "1", 0);
        sai sai2 = new sai("按成交量排序", "2", 0);
        sai sai3 = new sai("总价由高到低", "3", 0);
        sai sai4 = new sai("总价由低到高", "4", 0);
        xpaixudata.add(sai1);
        xpaixudata.add(sai11);
        xpaixudata.add(sai2);
        xpaixudata.add(sai3);
        xpaixudata.add(sai4);
    }

    /**
     * Plain string labels with no ids, so callers can only tell the three tabs apart by index 0 to
     * 2 or by text.
     */
    public static void getquyu() {
        quyudata.clear();
        quyudata.add("区域");
        quyudata.add("地铁");
        quyudata.add("学区");
    }

    /**
     * Three Dan entries whose ids "1" and "2" are the line numbers shown in the labels.
     */
    public static void getditie() {
        ditiedata.clear();
        Dan dan = new Dan("不限", "");
        Dan dan1 = new Dan("1号线", "1");
        Dan dan2 = new Dan("2号线", "2");
        ditiedata.add(dan);
        ditiedata.add(dan1);
        ditiedata.add(dan2);
    }

    /**
     * Appends 40 labels from "1号楼" to "40号楼" at indexes 0 to 39, then "无楼号" at index 40, for 41
     * entries in all.
     */
    public static void getloudong() {
        loudonghaodata.clear();
        for (int i = 1; i <= 40; i++) {
            loudonghaodata.add(i + "号楼");

        }
        loudonghaodata.add("无楼号");
    }

    /**
     * Ten unit labels at indexes 0 to 9 followed by "无单元" at index 10, 11 entries in all.
     */
    public static void getdanyuanhao() {
        danyuanhaodata.clear();
        for (int i = 1; i <= 10; i++) {
            danyuanhaodata.add(i + "单元");

        }
        danyuanhaodata.add("无单元");
    }

    /**
     * Unlike the other range lists, the lowest band uses "0-50" rather than a 以下 id, while the top
     * band keeps "300-以上". The list holds nine entries, indexes 0 to 8, even though the local
     * names skip dan6.
     */
    public static void getshoujia() {
        shoujiadata.clear();
        Dan dan = new Dan("不限", "");
        Dan dan1 = new Dan("50万以下", "0-50");
        Dan dan2 = new Dan("50-80万", "50-80");
        Dan dan3 = new Dan("80-100万", "80-100");
        Dan dan4 = new Dan("100-120万", "100-120");
        Dan dan5 = new Dan("120-150万", "120-150");
        Dan dan7 = new Dan("150-200万", "150-200");
        Dan dan8 = new Dan("200-300万", "200-300");
        Dan dan9 = new Dan("300万以上", "300-以上");

        shoujiadata.add(dan);
        shoujiadata.add(dan1);
        shoujiadata.add(dan2);
        shoujiadata.add(dan3);
        shoujiadata.add(dan4);
        shoujiadata.add(dan5);
        shoujiadata.add(dan7);
        shoujiadata.add(dan8);
        shoujiadata.add(dan9);
    }

    /**
     * Per-㎡ price bands using the 以下/以上 form at both open ends ("以下-6000" and "15000-以上"); nine
     * entries in all.
     */
    public static void getshoujia2() {
        shoujiadata2.clear();
        Dan dan = new Dan("不限", "");
        Dan dan1 = new Dan("6000元/㎡以下", "以下-6000");
        Dan dan2 = new Dan("6000-7000元/㎡", "6000-7000");
        Dan dan3 = new Dan("7000-8000元/㎡", "7000-8000");
        Dan dan4 = new Dan("8000-9000元/㎡", "8000-9000");
        Dan dan5 = new Dan("9000-10000元/㎡", "9000-10000");
        Dan dan6 = new Dan("10000-12000元/㎡", "10000-12000");
        Dan dan7 = new Dan("12000-15000元/㎡", "12000-15000");
        Dan dan9 = new Dan("15000元/㎡以上", "15000-以上");

        shoujiadata2.add(dan);
        shoujiadata2.add(dan1);
        shoujiadata2.add(dan2);
        shoujiadata2.add(dan3);
        shoujiadata2.add(dan4);
        shoujiadata2.add(dan5);
        shoujiadata2.add(dan6);
        shoujiadata2.add(dan7);
        shoujiadata2.add(dan9);
    }

    /**
     * Labels and ids are the same bare number ranges, apart from "8000以上", which maps to
     * "8000-以上".
     */
    public static void getshoujia3() {
        shoujiadata3.clear();
        Dan dan = new Dan("不限", "");
        Dan dan1 = new Dan("0-500", "0-500");
        Dan dan2 = new Dan("500-1000", "500-1000");
        Dan dan3 = new Dan("1000-1500", "1000-1500");
        Dan dan4 = new Dan("1500-2000", "1500-2000");
        Dan dan5 = new Dan("2000-3000", "2000-3000");
        Dan dan6 = new Dan("3000-4000", "3000-4000");
        Dan dan7 = new Dan("4000-8000", "4000-8000");
        Dan dan9 = new Dan("8000以上", "8000-以上");

        shoujiadata3.add(dan);
        shoujiadata3.add(dan1);
        shoujiadata3.add(dan2);
        shoujiadata3.add(dan3);
        shoujiadata3.add(dan4);
        shoujiadata3.add(dan5);
        shoujiadata3.add(dan6);
        shoujiadata3.add(dan7);
        shoujiadata3.add(dan9);
    }

    /**
     * Ids "1" to "5" equal the room count, and "6" stands for the 五室以上 open bucket rather than
     * exactly six rooms.
     */
    public static void gethuxing() {
        huxingdata.clear();
        Dan dan = new Dan("不限", "");
        Dan dan1 = new Dan("一室", "1");
        Dan dan2 = new Dan("二室", "2");
        Dan dan3 = new Dan("三室", "3");
        Dan dan4 = new Dan("四室", "4");
        Dan dan5 = new Dan("五室", "5");
        Dan dan6 = new Dan("五室以上", "6");


        huxingdata.add(dan);
        huxingdata.add(dan1);
        huxingdata.add(dan2);
        huxingdata.add(dan3);
        huxingdata.add(dan4);
        huxingdata.add(dan5);
        huxingdata.add(dan6);
    }

    /**
     * Built the same way as gethuxing, with 居 labels instead of 室 and the same ids, so either list
     * yields identical id values.
     */
    public static void gethuxing2() {
        huxingdata2.clear();
        Dan dan = new Dan("不限", "");
        Dan dan1 = new Dan("一居", "1");
        Dan dan2 = new Dan("二居", "2");
        Dan dan3 = new Dan("三居", "3");
        Dan dan4 = new Dan("四居", "4");
        Dan dan5 = new Dan("五居", "5");
        Dan dan6 = new Dan("五居以上", "6");


        huxingdata2.add(dan);
        huxingdata2.add(dan1);
        huxingdata2.add(dan2);
        huxingdata2.add(dan3);
        huxingdata2.add(dan4);
        huxingdata2.add(dan5);
        huxingdata2.add(dan6);
    }

    /**
     * Five labels with no ids; callers can only map a choice by its index, where 0 is 不限.
     */
    public static void gettime() {
        timedata.clear();
        timedata.add("不限");
        timedata.add("一星期");
        timedata.add("半个月");
        timedata.add("一个月");
        timedata.add("三个月");
    }



    /**
     * Static Activity references shared across the app; each is null until something assigns it
     * and stays set until replaced.
     */
    public static Activity ershoufang;
    public static Activity zufang;
    public static Activity qujuss;
    public static Activity quanbupic;
    public static Activity erinfoactivity;
    public static Activity ss;
    public static Activity image2;

    /**
     * A selectable option: name is the label, id is the value carried for the choice, and check is
     * a selection flag that the list builders set to 1 only on the default entry.
     */
    public static class sai {
        private String name;
        private String id;
        /**
         * Starts at 0 on every new instance; only setCheck changes it.
         */
        private int check;

        public sai(String name, String id, int check) {
            this.name = name;
            this.id = id;
        }

        public int getCheck() {
            return check;
        }

        public void setCheck(int check) {
            this.check = check;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }


    /**
     * A plain label/id pair with no selection state, used for the price, room-count and subway
     * lists.
     */
    public static class Dan {
        private String name;
        private String id;

        public Dan(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }



    /**
     * Has no explicit constructor, so a new instance starts with a null name and c at 0 until the
     * setters run.
     */
    public static class Qu {
        private String name;
        private int c;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getC() {
            return c;
        }

        public void setC(int c) {
            this.c = c;
        }

    }
}
