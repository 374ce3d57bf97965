/*
 * Serves home-page market data through POST endpoints that each hand off to HomePageService and
 * return its list of row maps unchanged, except for the Brent list. That list is filtered to rows
 * whose info_date text sorts after midnight of the current day, formatted as "yyyy-MM-dd
 * HH:mm:ss". The increment endpoint alone takes input: its JSON body is parsed into the parameter
 * map given to the service.
 */
package com.calvitec.macroEconomy.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.calvitec.macroEconomy.service.HomePageService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/homePage")
public class HomePageController {

    @Autowired
    private HomePageService homePageService;

    /**
     * Returns the Brent entries dated after the start of today.
     */
    @RequestMapping(value = "/getBrentDataList", method = RequestMethod.POST)
    public List<Map> getBrentDataList() throws ParseException {

        List<Map> outList = new ArrayList<>();
        Calendar calendar=new GregorianCalendar();

        // Zeroing hour, minute, second and millisecond sets the cutoff to midnight at the start of
        // today in the server's default time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date date=calendar.getTime();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The cutoff is compared as text, so the filter works only while info_date uses this same
        // zero-padded layout, where character order matches time order.
        String today=sdf.format(date);
        List<Map> list = homePageService.getBrentDataList();
        // A null list from the service yields an empty list rather than null.
        if(list!=null){
            for(int i=0;i<list.size();i++){
                String time1 = String.valueOf(list.get(i).get("info_date"));
                // The test is strict: a row stamped exactly at midnight compares equal (0) and is
                // left out.
                if (time1.compareTo(today)>0){
                    outList.add(list.get(i));
                }
            }
        }
        return outList;
    }

    @RequestMapping(value = "/getIncrementDataList", method = RequestMethod.POST)
    public List<Map> getIncrementDataList(@RequestBody String data) {

        // The body must be a JSON object. An array or scalar parses to something that is not a
        // Map, and the cast throws ClassCastException. DisableSpecialKeyDetect makes fastjson read
        // keys such as "$ref" as ordinary keys.
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        List<Map> list = homePageService.getIncrementDataList(params);
        return  list;
    }

    @RequestMapping(value="/getStellPrices" ,method= RequestMethod.POST)
    public List<Map> getStellPrices(){

        List<Map> list = homePageService.getStellPrices();
        return  list;
    }

    @RequestMapping(value="/getStellTrend" ,method= RequestMethod.POST)
    public List<Map> getStellTrend(){

        List<Map> list = homePageService.getStellTrend();
        return  list;
    }



    @RequestMapping(value="/getInflationIndex" ,method= RequestMethod.POST)
    public List<Map> getInflationIndex() {

        List<Map> list = homePageService.getInflationIndex();
        return  list;
    }
}
