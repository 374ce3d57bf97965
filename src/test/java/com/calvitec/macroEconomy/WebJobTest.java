package com.calvitec.macroEconomy;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.calvitec.macroEconomy.service.ConfigService;
import com.calvitec.macroEconomy.service.DicService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

import standin.QingtuiServer;

/**
 * The web service as App starts it, on a random port, with the Qingtui stand-in on the port that
 * qingtui.properties names.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public abstract class WebJobTest {
    static {
        try {
            Path users = Files.createTempFile("qingtui-users", ".txt");
            Files.write(users, ("code-zhang\topenid-zhang\tuser-zhang\t张伟\tzhang@mail.example\t13900000001\t部门：研发，工号：A77\t"
                    + "http://127.0.0.1/a.png\tno\torg-1\n").getBytes(StandardCharsets.UTF_8));
            QingtuiServer.start(18090, users, "macro-economy-app", "macro-economy-secret");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Rule
    public TestDb db = new TestDb();
    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected ConfigService configService;
    @Autowired
    protected DicService dicService;

    @Before
    public void forgetCaches() {
        configService.setConfigMap(null);
        dicService.setCodeMap(null);
    }

    protected String getBody(String url) throws Exception {
        return mvc.perform(get(url)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    }

    protected String postBody(String url, String json) throws Exception {
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON_UTF8).content(json))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    }
}
