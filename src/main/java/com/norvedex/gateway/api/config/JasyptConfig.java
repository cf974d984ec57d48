/*
 * Registers the Jasypt string encryptor that decrypts encrypted property values, and exposes
 * encrypt and decrypt helpers built on it.
 */
package com.norvedex.gateway.api.config;

import com.ulisesbocchio.jasyptspringboot.annotation.EnableEncryptableProperties;

import org.jasypt.encryption.StringEncryptor;
import org.jasypt.encryption.pbe.PooledPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.SimpleStringPBEConfig;
import org.jasypt.salt.StringFixedSaltGenerator;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableEncryptableProperties
public class JasyptConfig {
    /**
     * The password comes from jasypt.encryptor.password, with a built-in default string when that
     * property is absent.
     */
    @Value("${jasypt.encryptor.password:ENCRYPTOR_PASSWORD_PLACEHOLDER}")
    private String encKey;

    @Bean("jasyptStringEncryptor")
    public StringEncryptor stringEncryptor(){
        PooledPBEStringEncryptor encryptor=new PooledPBEStringEncryptor();
        SimpleStringPBEConfig config=new SimpleStringPBEConfig();

        config.setPassword(this.encKey);
        // A pool size of 1 means one underlying encryptor instance serves every call.
        config.setPoolSize(1);
        config.setSaltGenerator(new StringFixedSaltGenerator("fixedSalt"));
        config.setKeyObtentionIterations("10000");
        config.setStringOutputType("base64");

        encryptor.setConfig(config);

        return encryptor;
    }
    public String getKey() {
        return encKey;
    }

    public String encrypt(String string){
        return stringEncryptor().encrypt(string);
    }

    public String decrypt(String string){
        return stringEncryptor().decrypt(string);
    }
}
