/*
 * Starts the Spring Boot application, letting auto-configuration and component scanning assemble
 * the version service.
 */
package com.gardebex.common.version;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class BbkVersionApplication {

	public static void main(String[] args) {
		SpringApplication.run(BbkVersionApplication.class, args);
	}
}
