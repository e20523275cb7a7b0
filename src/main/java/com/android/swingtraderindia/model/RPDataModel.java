/*
 * Static lookup data built in code. getCombinations returns 64 RiskProfile rows, one for each mix
 * of a second argument in 101–104, a third in 201–204 and a fourth in 301–304, each with a
 * distinct first value from 97 to 160 and a fifth value from 1 to 6. getStates returns 38
 * PortfolioList entries: a Select State entry followed by 37 state and territory names in
 * alphabetical order. Each call builds a new list, so a caller can edit its copy without touching
 * another caller's.
 */
package com.android.swingtraderindia.model;

import java.util.ArrayList;

public class RPDataModel {

    /**
     * Rows come in groups of four that share the second and fourth arguments while the third runs
     * from 201 to 204; each block of sixteen shares one second argument. To find a result, match
     * on the second, third and fourth arguments: for example 103, 202 and 302 give the row with
     * first value 134 and fifth value 3.
     */
    public static ArrayList<RiskProfile> getCombinations() {
        ArrayList<RiskProfile> rpList = new ArrayList<>();

        // The fifth value is 1 in every row whose second argument is 101 or whose fourth argument
        // is 301; it rises above 1 only when both are higher.
        rpList.add(new RiskProfile(97, 101, 201, 301, 1));
        rpList.add(new RiskProfile(98, 101, 202, 301, 1));
        rpList.add(new RiskProfile(99, 101, 203, 301, 1));
        rpList.add(new RiskProfile(100, 101, 204, 301, 1));

        rpList.add(new RiskProfile(101, 101, 201, 302, 1));
        rpList.add(new RiskProfile(102, 101, 202, 302, 1));
        rpList.add(new RiskProfile(103, 101, 203, 302, 1));
        rpList.add(new RiskProfile(104, 101, 204, 302, 1));

        rpList.add(new RiskProfile(105, 101, 201, 303, 1));
        // Here the row with first value 107 is added before 106, so list position does not follow
        // first-value order; look rows up by their fields, not by index.
        rpList.add(new RiskProfile(107, 101, 203, 303, 1));
        rpList.add(new RiskProfile(106, 101, 202, 303, 1));
        rpList.add(new RiskProfile(108, 101, 204, 303, 1));

        rpList.add(new RiskProfile(109, 101, 201, 304, 1));
        rpList.add(new RiskProfile(110, 101, 202, 304, 1));
        rpList.add(new RiskProfile(111, 101, 203, 304, 1));
        rpList.add(new RiskProfile(112, 101, 204, 304, 1));

        rpList.add(new RiskProfile(113, 102, 201, 301, 1));
        rpList.add(new RiskProfile(114, 102, 202, 301, 1));
        rpList.add(new RiskProfile(115, 102, 203, 301, 1));
        rpList.add(new RiskProfile(116, 102, 204, 301, 1));

        // From here the 102 rows give 2 for any fourth argument above 301, whatever the third
        // argument.
        rpList.add(new RiskProfile(117, 102, 201, 302, 2));
        rpList.add(new RiskProfile(118, 102, 202, 302, 2));
        rpList.add(new RiskProfile(119, 102, 203, 302, 2));
        rpList.add(new RiskProfile(120, 102, 204, 302, 2));

        rpList.add(new RiskProfile(121, 102, 201, 303, 2));
        rpList.add(new RiskProfile(122, 102, 202, 303, 2));
        rpList.add(new RiskProfile(123, 102, 203, 303, 2));
        rpList.add(new RiskProfile(124, 102, 204, 303, 2));

        rpList.add(new RiskProfile(125, 102, 201, 304, 2));
        rpList.add(new RiskProfile(126, 102, 202, 304, 2));
        rpList.add(new RiskProfile(127, 102, 203, 304, 2));
        rpList.add(new RiskProfile(128, 102, 204, 304, 2));

        rpList.add(new RiskProfile(129, 103, 201, 301, 1));
        rpList.add(new RiskProfile(130, 103, 202, 301, 1));
        rpList.add(new RiskProfile(131, 103, 203, 301, 1));
        rpList.add(new RiskProfile(132, 103, 204, 301, 1));

        // For 103 and 104 the fifth value rises with the third argument: with 302 it runs 2, 3, 4,
        // 4 and with 303 it runs 2, 3, 4, 5.
        rpList.add(new RiskProfile(133, 103, 201, 302, 2));
        rpList.add(new RiskProfile(134, 103, 202, 302, 3));
        rpList.add(new RiskProfile(135, 103, 203, 302, 4));
        rpList.add(new RiskProfile(136, 103, 204, 302, 4));

        rpList.add(new RiskProfile(137, 103, 201, 303, 2));
        rpList.add(new RiskProfile(138, 103, 202, 303, 3));
        rpList.add(new RiskProfile(139, 103, 203, 303, 4));
        rpList.add(new RiskProfile(140, 103, 204, 303, 5));

        rpList.add(new RiskProfile(141, 103, 201, 304, 2));
        rpList.add(new RiskProfile(142, 103, 202, 304, 3));
        rpList.add(new RiskProfile(143, 103, 203, 304, 4));
        rpList.add(new RiskProfile(144, 103, 204, 304, 5));

        rpList.add(new RiskProfile(145, 104, 201, 301, 1));
        rpList.add(new RiskProfile(146, 104, 202, 301, 1));
        rpList.add(new RiskProfile(147, 104, 203, 301, 1));
        rpList.add(new RiskProfile(148, 104, 204, 301, 1));

        rpList.add(new RiskProfile(149, 104, 201, 302, 2));
        rpList.add(new RiskProfile(150, 104, 202, 302, 3));
        rpList.add(new RiskProfile(151, 104, 203, 302, 4));
        rpList.add(new RiskProfile(152, 104, 204, 302, 4));

        rpList.add(new RiskProfile(153, 104, 201, 303, 2));
        rpList.add(new RiskProfile(154, 104, 202, 303, 3));
        rpList.add(new RiskProfile(155, 104, 203, 303, 4));
        rpList.add(new RiskProfile(156, 104, 204, 303, 5));

        rpList.add(new RiskProfile(157, 104, 201, 304, 2));
        rpList.add(new RiskProfile(158, 104, 202, 304, 3));
        rpList.add(new RiskProfile(159, 104, 203, 304, 4));
        // The only 6 in the table; the same third and fourth arguments with 103 give 5, at first
        // value 144.
        rpList.add(new RiskProfile(160, 104, 204, 304, 6));

        return rpList;
    }

    /**
     * Every entry passes 0 as the second argument. The first entry is the Select State text rather
     * than a state, so real names run from index 1 to index 37.
     */
    public static ArrayList<PortfolioList> getStates() {
        ArrayList<PortfolioList> list = new ArrayList<>();
        list.add(new PortfolioList("Select State",0));
        list.add(new PortfolioList("Andaman and Nicobar Islands",0));
        list.add(new PortfolioList("Andhra Pradesh",0));
        list.add(new PortfolioList("Arunachal Pradesh",0));
        list.add(new PortfolioList("Assam",0));
        list.add(new PortfolioList("Bihar",0));
        list.add(new PortfolioList("Chandigarh",0));
        list.add(new PortfolioList("Chhattisgarh",0));
        list.add(new PortfolioList("Dadra and Nagar Haveli",0));
        list.add(new PortfolioList("Daman and Diu",0));
        list.add(new PortfolioList("Delhi",0));
        list.add(new PortfolioList("Goa",0));
        list.add(new PortfolioList("Gujarat",0));
        list.add(new PortfolioList("Haryana",0));
        list.add(new PortfolioList("Himachal Pradesh",0));
        list.add(new PortfolioList("Jammu and Kashmir",0));
        list.add(new PortfolioList("Jharkhand",0));
        list.add(new PortfolioList("Karnataka",0));
        list.add(new PortfolioList("Kerala",0));
        list.add(new PortfolioList("Ladakh",0));
        list.add(new PortfolioList("Lakshadweep",0));
        list.add(new PortfolioList("Madhya Pradesh",0));
        list.add(new PortfolioList("Maharashtra",0));
        list.add(new PortfolioList("Manipur",0));
        list.add(new PortfolioList("Meghalaya",0));
        list.add(new PortfolioList("Mizoram",0));
        list.add(new PortfolioList("Nagaland",0));
        list.add(new PortfolioList("Odisha",0));
        list.add(new PortfolioList("Puducherry",0));
        list.add(new PortfolioList("Punjab",0));
        list.add(new PortfolioList("Rajasthan",0));
        list.add(new PortfolioList("Sikkim",0));
        list.add(new PortfolioList("Tamil Nadu",0));
        list.add(new PortfolioList("Telangana",0));
        list.add(new PortfolioList("Tripura",0));
        list.add(new PortfolioList("Uttar Pradesh",0));
        list.add(new PortfolioList("Uttarakhand",0));
        list.add(new PortfolioList("West Bengal",0));
        return list;
    }

}
