/*
 * Exposes news create, update, delete and query endpoints over CisdiNewsOperation. Each wraps the
 * service's answer in a new map under the single key "result": a row count for the write
 * operations and a list of row maps for the queries. Every endpoint except AddListNews parses the
 * request body as a JSON object first and prints the raw body to standard output. No mapping names
 * a method, so each path accepts any HTTP method.
 */
package com.calvitec.macroEconomy.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.calvitec.macroEconomy.service.CisdiNewsOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/cisdiNews")
public class NewsController{

    @Autowired
    protected CisdiNewsOperation cisdiNewsOperationService;

    @RequestMapping(value = "/AddListNews")
    public Map AddListNews(@RequestBody String data) {


        Map<String, Object> result = new HashMap<>();

        // The body goes to the service as an unparsed string, so this endpoint imposes no JSON
        // shape of its own.
        int count  = cisdiNewsOperationService.addListNews(data);

        result.put("result", count);
        return result;

    }

    @RequestMapping(value = "/AddNews")
    public Map AddNews(@RequestBody String data) {

        System.out.println("====data====" + data);
        Map<String, Object> result = new HashMap<>();

        // Parsing and casting as in the other endpoints: a body that is not a JSON object throws
        // ClassCastException here, before the service is reached.
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        int count  = cisdiNewsOperationService.addNews(params);

        // The count is whatever the service reports; the controller adds no success or failure
        // flag.
        result.put("result", count);
        return result;


    }

    @RequestMapping(value = "/updateNews")
    public Map updateNews(@RequestBody String data) {

        System.out.println("====data====" + data);
        Map<String, Object> result = new HashMap<>();

        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        int count  = cisdiNewsOperationService.updateNews(params);

        result.put("result", count);
        return result;


    }

    @RequestMapping(value = "/deleteNews")
    public Map deleteNews(@RequestBody String data) {

        System.out.println("====data====" + data);
        Map<String, Object> result = new HashMap<>();

        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        int count  = cisdiNewsOperationService.deleteNews(params);

        result.put("result", count);
        return result;


    }

    @RequestMapping(value = "/getNewsList")
    public Map getNewsList(@RequestBody String data) {

        System.out.println("====data====" + data);
        Map<String, Object> result = new HashMap<>();

        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        // Lists use the same "result" key as the counts, so callers unwrap every response the same
        // way.
        List<Map> list  = cisdiNewsOperationService.getNewsList(params);

        result.put("result", list);
        return result;


    }

    @RequestMapping(value = "/getDetailnewsList")
    public Map getDetailnewsList(@RequestBody String data) {

        System.out.println("====data====" + data);
        Map<String, Object> result = new HashMap<>();

        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        List<Map> list  = cisdiNewsOperationService.getDetailnewsList(params);

        result.put("result", list);
        return result;


    }


}
