// Stand-in for the report server's start: loads the plug-in plugin.xml names and serves it at 127.0.0.1 on Jetty.
package example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fr.decision.fun.impl.AbstractControllerRegisterProvider;
import com.fr.decision.fun.impl.AbstractSystemOptionProvider;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.manage.control.PluginTaskResult;
import com.fr.plugin.observer.inner.AbstractPluginLifecycleMonitor;
import com.fr.stable.fun.impl.AbstractLocaleFinder;
import com.fr.web.struct.Component;
import com.fr.web.struct.browser.RequestClient;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.w3c.dom.Element;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ExampleHost {

    private final Server server;
    private final PluginContext context;

    private ExampleHost(Server server, PluginContext context) {
        this.server = server;
        this.context = context;
    }

    /**
     * Arguments (or system properties): port (host.port, default 8075) and workspace (host.workspace);
     * plugin.xml is read from the working folder.
     */
    public static void main(String[] args) throws Exception {
        if (args.length > 1) {
            System.setProperty("host.workspace", args[1]);
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("host.port", 8075);
        ExampleHost host = start(new File("plugin.xml"), port);
        Runtime.getRuntime().addShutdownHook(new Thread(host::stop));
        FineLoggerFactory.getLogger().info("Serving http://127.0.0.1:{}/webroot/decision/management", host.getPort());
        host.server.join();
    }

    public static ExampleHost start(File pluginXml, int port) throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pluginXml).getDocumentElement();
        InterProviderFactory.getProvider().register((AbstractLocaleFinder) create(manifest, "LocaleFinder"));
        AbstractSystemOptionProvider option = (AbstractSystemOptionProvider) create(manifest, "SystemOptionProvider");
        AbstractControllerRegisterProvider controllers = (AbstractControllerRegisterProvider) create(manifest,
                "ControllerRegisterProvider");
        PluginContext context = new PluginContext(text(manifest, "id"), text(manifest, "name"),
                text(manifest, "version"), (AbstractPluginLifecycleMonitor) create(manifest, "lifecycle-monitor"));
        PluginManager.start(context);

        AnnotationConfigWebApplicationContext spring = new AnnotationConfigWebApplicationContext();
        spring.register(WebConfig.class);
        spring.register(controllers.getControllers());
        ServletHolder dispatcher = new ServletHolder(new DispatcherServlet(spring));
        dispatcher.setInitOrder(1);
        ServletContextHandler handler = new ServletContextHandler();
        handler.setContextPath("/webroot");
        handler.addServlet(dispatcher, "/decision/*");
        handler.addServlet(new ServletHolder(new ManagementServlet(option)), "/decision/management/*");
        handler.addServlet(new ServletHolder(new HttpServlet() {
            // the sign-in stand-in: ?username= becomes the login cookie, then the management page opens
            @Override
            protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
                Cookie cookie = new Cookie("fine_auth_token", req.getParameter("username"));
                cookie.setPath("/");
                res.addCookie(cookie);
                res.sendRedirect("management?open=" + option.id());
            }
        }), "/decision/login");
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        server.setHandler(handler);
        server.start();
        return new ExampleHost(server, context);
    }

    public int getPort() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void stop() {
        PluginManager.getController().forbid(context.getMarker(), (PluginTaskResult result) -> {
        });
        try {
            server.stop();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private static String text(Element manifest, String tag) {
        return manifest.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    private static Object create(Element manifest, String tag) throws Exception {
        String name = ((Element) manifest.getElementsByTagName(tag).item(0)).getAttribute("class");
        return Class.forName(name).getDeclaredConstructor().newInstance();
    }

    @Configuration
    @EnableWebMvc
    public static class WebConfig implements WebMvcConfigurer {

        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            registry.addInterceptor(new HandlerInterceptor() {
                @Override
                public boolean preHandle(HttpServletRequest req, HttpServletResponse res, Object handler)
                        throws IOException {
                    if (handler instanceof HandlerMethod
                            && ((HandlerMethod) handler).getBeanType().isAnnotationPresent(LoginStatusChecker.class)
                            && UserService.getInstance().getUserByRequest(req) == null) {
                        res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                        res.setContentType("application/json;charset=UTF-8");
                        new ObjectMapper().writeValue(res.getOutputStream(), Response.error("21300007", "login required"));
                        return false;
                    }
                    return true;
                }
            });
        }

        // handlers that write the body themselves (agreement, download) still return a Response: keep what they wrote
        @Override
        public void extendHandlerExceptionResolvers(List<HandlerExceptionResolver> resolvers) {
            resolvers.add(0, (req, res, handler, e) -> res.isCommitted() ? new ModelAndView() : null);
        }
    }

    /**
     * The management entry: a page listing the option; opened (?open=id), it loads the option component's
     * script and style, served from /management/script and /management/style, around an element with the option's id.
     */
    private static class ManagementServlet extends HttpServlet {

        private final AbstractSystemOptionProvider option;

        ManagementServlet(AbstractSystemOptionProvider option) {
            this.option = option;
        }

        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
            Component component = (Component) option.client();
            if ("/script".equals(req.getPathInfo())) {
                copy(component.script(new RequestClient()).getPath(), "application/javascript", res);
            } else if ("/style".equals(req.getPathInfo())) {
                copy(component.style(new RequestClient()).getPath(), "text/css", res);
            } else {
                boolean open = option.id().equals(req.getParameter("open"));
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">")
                        .append("<title>Management</title>");
                if (open) {
                    html.append("<link rel=\"stylesheet\" href=\"management/style\">");
                }
                html.append("</head><body><ul><li><a href=\"management?open=").append(option.id()).append("\">")
                        .append(InterProviderFactory.getProvider().getLocText(option.displayName())).append("</a></li></ul>");
                if (open) {
                    html.append("<div id=\"").append(option.id()).append("\"></div>")
                            .append("<script src=\"management/script\"></script>");
                }
                res.setContentType("text/html;charset=UTF-8");
                res.getWriter().write(html.append("</body></html>").toString());
            }
        }

        private void copy(String path, String type, HttpServletResponse res) throws IOException {
            try (InputStream in = option.getClass().getClassLoader().getResourceAsStream(path)) {
                if (in == null) {
                    res.sendError(HttpServletResponse.SC_NOT_FOUND, path);
                    return;
                }
                res.setContentType(type + ";charset=UTF-8");
                OutputStream out = res.getOutputStream();
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            }
        }
    }
}
