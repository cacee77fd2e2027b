/*
 * Exposes the cloud-analytics plugin's HTTP endpoints under /{version}/ovCloud/analytics and turns
 * each request into one call on the OvCloudAnalyticsService singleton, or on
 * OvCloudAnalysisManager for manual runs. The controller holds no fields, so all configuration and
 * upload state lives behind the service. Endpoints that take a month range convert the
 * startYear/startMonth and endYear/endMonth query pairs into two OvCloudAnalyticsTimeBean objects
 * before calling the service. Per-user endpoints resolve the caller's id from the request through
 * UserService. The agreement endpoint is the only one that writes its own response body, streaming
 * a bundled PDF.
 */
package com.fr.plugin.overseas.cloud.analytics.web.controller;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.overseas.cloud.analytics.core.OvCloudAnalysisManager;
import com.fr.plugin.overseas.cloud.analytics.webservice.OvCloudAnalyticsService;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsAgreementBean;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsConfigBean;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsEmailBean;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsMailSizeBean;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsTimeBean;
import com.fr.plugin.overseas.cloud.analytics.webservice.bean.OvCloudAnalyticsTreasureBean;
import com.fr.plugin.transform.FunctionRecorder;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Class-level mapping prefixes every route below with /{version}/ovCloud/analytics, and the
 * login-status checker is configured to take its token from the cookie.
 */
@Controller
@VisitRefer(refer = "decision-management-maintenance")
@LoginStatusChecker(tokenResource = TokenResource.COOKIE)
@RequestMapping(value = "/{version}/ovCloud/analytics")
@FunctionRecorder
public class OvCloudAnalyticsResource {

    /**
     * GET on the base path; the id of the user resolved from the request is passed to getInfo, so
     * the returned info is per user, unlike getOvConfig below.
     */
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Response getConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version)
            throws Exception {
        String id = UserService.getInstance().getUserByRequest(req).getId();
        return Response.ok(OvCloudAnalyticsService.getInstance().getInfo(id));
    }

    /**
     * GET /OvConfig returns the service's overseas info without resolving any user.
     */
    @RequestMapping(value = "/OvConfig", method = RequestMethod.GET)
    @ResponseBody
    public Response getOvConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version)
            throws Exception {
        return Response.ok(OvCloudAnalyticsService.getInstance().getOverseasInfo());
    }

    /**
     * PUT on the base path; the JSON body binds to the config bean (one autoUpload flag), and
     * success is returned only after setConfig returns, since any exception propagates through the
     * throws clause.
     */
    @RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    public Response putConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                              @RequestBody OvCloudAnalyticsConfigBean configBean) throws Exception {
        OvCloudAnalyticsService.getInstance().setConfig(configBean);
        return Response.success();
    }

    /**
     * GET /manual calls the static manual() on the manager directly rather than going through the
     * service, then replies success once that call returns.
     */
    @RequestMapping(value = "/manual", method = RequestMethod.GET)
    @ResponseBody
    public Response getManual(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version)
            throws Exception {
        OvCloudAnalysisManager.manual();
        return Response.success();
    }

    /**
     * GET /verify takes four required int query parameters; a missing or non-numeric one makes
     * Spring reject the request before this method runs, and the values reach the time beans
     * unchanged.
     */
    @RequestMapping(value = "/verify", method = RequestMethod.GET)
    @ResponseBody
    public Response getVerify(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                              @RequestParam(value = "startYear") int startYear,
                              @RequestParam(value = "startMonth") int startMonth,
                              @RequestParam(value = "endYear") int endYear,
                              @RequestParam(value = "endMonth") int endMonth) throws Exception {
        OvCloudAnalyticsTimeBean startTime = new OvCloudAnalyticsTimeBean(startYear, startMonth);
        OvCloudAnalyticsTimeBean endTime = new OvCloudAnalyticsTimeBean(endYear, endMonth);
        return Response.ok(OvCloudAnalyticsService.getInstance().verify(startTime, endTime));
    }

    /**
     * GET /download first builds the treasure bean for the range, then hands that bean, the same
     * two time beans and the servlet response to getDownload, whose Response is returned as is.
     */
    @RequestMapping(value = "/download", method = RequestMethod.GET)
    @ResponseBody
    public Response getDownload(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                @RequestParam(value = "startYear") int startYear,
                                @RequestParam(value = "startMonth") int startMonth,
                                @RequestParam(value = "endYear") int endYear,
                                @RequestParam(value = "endMonth") int endMonth) throws Exception {
        OvCloudAnalyticsTimeBean startTime = new OvCloudAnalyticsTimeBean(startYear, startMonth);
        OvCloudAnalyticsTimeBean endTime = new OvCloudAnalyticsTimeBean(endYear, endMonth);
        // The treasure bean must be computed before getDownload because it is an argument of that
        // call; both calls use the same startTime and endTime instances.
        OvCloudAnalyticsTreasureBean treasureBean = OvCloudAnalyticsService.getInstance().
                getTreasureBean(startTime, endTime);
        return OvCloudAnalyticsService.getInstance().getDownload(startTime, endTime, treasureBean, res);
    }

    /**
     * GET /upload/check wraps the result of uploadCheck for the given month range in Response.ok.
     */
    @RequestMapping(value = "/upload/check", method = RequestMethod.GET)
    @ResponseBody
    public Response getUploadCheck(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestParam(value = "startYear") int startYear,
                                   @RequestParam(value = "startMonth") int startMonth,
                                   @RequestParam(value = "endYear") int endYear,
                                   @RequestParam(value = "endMonth") int endMonth) throws Exception {
        OvCloudAnalyticsTimeBean startTime = new OvCloudAnalyticsTimeBean(startYear, startMonth);
        OvCloudAnalyticsTimeBean endTime = new OvCloudAnalyticsTimeBean(endYear, endMonth);
        return Response.ok(OvCloudAnalyticsService.getInstance().uploadCheck(startTime, endTime));
    }

    /**
     * GET /upload additionally requires the boolean cover parameter, passed straight to upload;
     * the service builds the Response, so this method adds no success wrapper.
     */
    @RequestMapping(value = "/upload", method = RequestMethod.GET)
    @ResponseBody
    public Response getUpload(HttpServletRequest req, HttpServletResponse res,
                              @PathVariable("version") String version,
                              @RequestParam(value = "startYear") int startYear,
                              @RequestParam(value = "startMonth") int startMonth,
                              @RequestParam(value = "endYear") int endYear,
                              @RequestParam(value = "endMonth") int endMonth,
                              @RequestParam(value = "cover") boolean cover) throws Exception {
        OvCloudAnalyticsTimeBean startTime = new OvCloudAnalyticsTimeBean(startYear, startMonth);
        OvCloudAnalyticsTimeBean endTime = new OvCloudAnalyticsTimeBean(endYear, endMonth);
        return OvCloudAnalyticsService.getInstance().upload(startTime, endTime, cover);
    }

    /**
     * GET /mailUpload sends the month range to lanMailUpload and returns that service's Response
     * directly.
     */
    @RequestMapping(value = "/mailUpload", method = RequestMethod.GET)
    @ResponseBody
    public Response getMailUpload(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                  @RequestParam(value = "startYear") int startYear,
                                  @RequestParam(value = "startMonth") int startMonth,
                                  @RequestParam(value = "endYear") int endYear,
                                  @RequestParam(value = "endMonth") int endMonth) throws Exception {
        OvCloudAnalyticsTimeBean startTime = new OvCloudAnalyticsTimeBean(startYear, startMonth);
        OvCloudAnalyticsTimeBean endTime = new OvCloudAnalyticsTimeBean(endYear, endMonth);
        return OvCloudAnalyticsService.getInstance().lanMailUpload(startTime, endTime);
    }

    /**
     * GET /agreement streams the bundled confidentiality PDF from the classpath into the servlet
     * response, then returns success.
     */
    @RequestMapping(value = "/agreement", method = RequestMethod.GET)
    @ResponseBody
    public Response getAgreement(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version) throws Exception {
        // A 1 MiB buffer is allocated on each request; the copy loop reuses it for every chunk.
        byte[] data = new byte[1024 * 1024];
        ServletOutputStream servletOutputStream = null;
        InputStream inputStream = null;
        try {
            // Encoding and content type are set before getOutputStream and before any bytes are
            // written, because headers can no longer change once the body starts.
            res.setCharacterEncoding("UTF-8");
            res.setContentType("application/pdf");
            // The PDF is loaded through this class's class loader, so the path is relative to the
            // classpath root and has no leading slash.
            inputStream = this.getClass().getClassLoader().getResourceAsStream("com/fr/plugin/overseaCloud/" +
                    "analytics/pdf/Confidential_Agreement.pdf");
            servletOutputStream = res.getOutputStream();
            int length;
            // read returns the number of bytes filled, or -1 at end of stream; writing only length
            // bytes keeps a short final chunk from sending stale buffer contents.
            while ((length = inputStream.read(data)) != -1) {
                servletOutputStream.write(data, 0, length);
            }
            servletOutputStream.flush();
        } catch (IOException e) {
            // An IOException during the copy is logged by message only, and the method still goes
            // on to return Response.success.
            FineLoggerFactory.getLogger().error(e.getMessage());
        } finally {
            // Each stream is closed in its own try block, so a failure closing the input stream is
            // logged and does not stop the output stream from being closed.
            try {
                // The null checks cover failures that happen before a stream was assigned, such as
                // an exception from getOutputStream.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
            try {
                if (servletOutputStream != null) {
                    servletOutputStream.close();
                }
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
        }
        // Reached after a completed copy and after a copy that failed with an IOException.
        return Response.success();
    }

    /**
     * GET /plugin/disabled forwards both request and response to pluginDisabled and returns its
     * Response unchanged.
     */
    @RequestMapping(value = "/plugin/disabled", method = RequestMethod.GET)
    @ResponseBody
    public Response getPluginDisabled(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {
        return OvCloudAnalyticsService.getInstance().pluginDisabled(req, res);
    }

    /**
     * GET /config/email wraps the service's stored email settings in Response.ok.
     */
    @RequestMapping(value = "/config/email", method = RequestMethod.GET)
    @ResponseBody
    public Response getConfigEmail(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version) throws Exception {
        return Response.ok(OvCloudAnalyticsService.getInstance().getEmail());
    }

    /**
     * PUT /config/email binds the JSON body to the email bean and returns whatever Response
     * setEmail produces.
     */
    @RequestMapping(value = "/config/email", method = RequestMethod.PUT)
    @ResponseBody
    public Response putConfigEmail(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestBody OvCloudAnalyticsEmailBean emailBean) throws Exception {
        return OvCloudAnalyticsService.getInstance().setEmail(emailBean);
    }

    /**
     * POST /config/email/dialog/disabled resolves the current user's id so that
     * disabledEmailDialog acts only for that user.
     */
    @RequestMapping(value = "/config/email/dialog/disabled", method = RequestMethod.POST)
    @ResponseBody
    public Response putConfigEmailDialogDisabled(HttpServletRequest req, HttpServletResponse res,
                                                 @PathVariable("version") String version) throws Exception {
        String id = UserService.getInstance().getUserByRequest(req).getId();
        return OvCloudAnalyticsService.getInstance().disabledEmailDialog(id);
    }

    /**
     * PUT /OvConfig/setAgreement binds the body to the agreement bean and replies success after
     * setAgreement returns.
     */
    @RequestMapping(value = "/OvConfig/setAgreement", method = RequestMethod.PUT)
    @ResponseBody
    public Response putOvConfigAgreement(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") String version,
                                         @RequestBody OvCloudAnalyticsAgreementBean agreementBean) throws Exception {
        OvCloudAnalyticsService.getInstance().setAgreement(agreementBean);
        return Response.success();
    }

    /**
     * GET /sendOvCheckMail triggers sendCheckMail and wraps its return value in Response.ok.
     */
    @RequestMapping(value = "/sendOvCheckMail", method = RequestMethod.GET)
    @ResponseBody
    public Response sendOvCheckMail(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version) throws Exception {
        return Response.ok(OvCloudAnalyticsService.getInstance().sendCheckMail());
    }

    /**
     * PUT /setOvMailSize binds the body to the mail-size bean and replies success after
     * setEmailSize returns.
     */
    @RequestMapping(value = "/setOvMailSize", method = RequestMethod.PUT)
    @ResponseBody
    public Response setMailSize(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version,
                                @RequestBody OvCloudAnalyticsMailSizeBean mailSizeBean) throws Exception {
        OvCloudAnalyticsService.getInstance().setEmailSize(mailSizeBean);
        return Response.success();
    }
}
