/*
 * At startup, prints how many @RestController beans the context holds and, for each, its bean name
 * and class-level request path.
 */
package com.cloud.component;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Component
public class ControllerBeanPrinter implements CommandLineRunner {

    @Autowired
    private ApplicationContext applicationContext;

    @Override
    public void run(String... args) {
        // Lookup is by @RestController, so classes marked only with @Controller, such as the page
        // controller, are neither counted nor printed.
        String[] beanNames = applicationContext.getBeanNamesForAnnotation(RestController.class);
        System.out.println("Controller szie:" + beanNames.length);
        for (String beanName : beanNames) {
            Class<?> beanClass = applicationContext.getType(beanName);
            // The merged lookup resolves the path/value alias, so a mapping written as
            // @RequestMapping("/x") still reports "/x" through path().
            RequestMapping classMapping = AnnotatedElementUtils.findMergedAnnotation(beanClass, RequestMapping.class);
            // A class without a mapping prints an empty path, and several paths print joined, e.g.
            // "/a, /b".
            String path = classMapping == null ? "" : String.join(", ", classMapping.path());
            System.out.println("Controller: " + beanName + " Path: " + path);
        }
    }
}
