/*
 * Holds four strings of shader and render-pass source text, methods that may append text to them,
 * and a hash over three of them. computeHash calls the four append methods in a fixed order and
 * returns 0 at the first one that reports false. Otherwise it returns the hash of
 * renderPassSource, normalSnippet and fragmentShaderSource joined in that order. updateEnabled
 * sets the enabled flag from its argument and calls computeHash one or more times. Because the
 * append methods change the fields, the result of a call can depend on earlier calls; nothing here
 * compiles or runs the text.
 */
package com.elrefen.skyblock;

public class ShaderSnippets {


    /**
     * GLSL text with Blinn-Phong lighting: ambient is 0.15 of the texture colour, diffuse comes
     * from the light direction, and specular uses exponent 64 on the halfway vector. The shadow
     * factor scales only diffuse plus specular, so with shadow 1.0 the lighting is ambient times
     * color, that is 0.15 * color * color.
     */
    public  String fragmentShaderSource ="in VS_OUT {\n" +
            "    vec3 FragPos;\n" +
            "    vec3 Normal;\n" +
            "    vec2 TexCoords;\n" +
            "    vec4 FragPosLightSpace;\n" +
            "} fs_in;\n" +
            "\n" +
            "uniform sampler2D diffuseTexture;\n" +
            "uniform sampler2D shadowMap;\n" +
            "\n" +
            "uniform vec3 lightPos;\n" +
            "uniform vec3 viewPos;\n" +
            "\n" +
            "float ShadowCalculation(vec4 fragPosLightSpace)\n" +
            "{\n" +
            "    [...]\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{           \n" +
            "    vec3 color = texture(diffuseTexture, fs_in.TexCoords).rgb;\n" +
            "    vec3 normal = normalize(fs_in.Normal);\n" +
            "    vec3 lightColor = vec3(1.0);\n" +
            "    // ambient\n" +
            "    vec3 ambient = 0.15 * color;\n" +
            "    // diffuse\n" +
            "    vec3 lightDir = normalize(lightPos - fs_in.FragPos);\n" +
            "    float diff = max(dot(lightDir, normal), 0.0);\n" +
            "    vec3 diffuse = diff * lightColor;\n" +
            "    // specular\n" +
            "    vec3 viewDir = normalize(viewPos - fs_in.FragPos);\n" +
            "    float spec = 0.0;\n" +
            "    vec3 halfwayDir = normalize(lightDir + viewDir);  \n" +
            "    spec = pow(max(dot(normal, halfwayDir), 0.0), 64.0);\n" +
            "    vec3 specular = spec * lightColor;    \n" +
            "    // calculate shadow\n" +
            "    float shadow = ShadowCalculation(fs_in.FragPosLightSpace);       \n" +
            "    vec3 lighting = (ambient + (1.0 - shadow) * (diffuse + specular)) * color;    \n" +
            "    \n" +
            "    FragColor = vec4(lighting, 1.0);\n" +
            "}";
    public  String normalSnippet = "// Normal of the computed fragment, in camera space\n" +
            " vec3 n = normalize( " +
            "Normal_cameraspace );\n" +
            " // Direction of the light (from the fragment to the light)\n" +
            " vec3 l = normalize( LightDirection_cameraspace );";
    /**
     * C++ render-pass text kept as a plain string and only used as data by the append and hash
     * methods.
     */
    public  String renderPassSource = "virtual void RenderPass()\n" +
            "{\n" +
            "    glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);\n" +
            "\n" +
            "    m_pShadowMapTech->SetTextureUnit(0);\n" +
            "    m_shadowMapFBO.BindForReading(GL_TEXTURE0);\n" +
            "\n" +
            "    Pipeline p;\n" +
            "    p.Scale(5.0f, 5.0f, 5.0f);\n" +
            "    p.WorldPos(0.0f, 0.0f, 10.0f);\n" +
            "    p.SetCamera(m_pGameCamera->GetPos(), m_pGameCamera->GetTarget(), m_pGameCamera->GetUp());\n" +
            "    p.SetPerspectiveProj(30.0f, WINDOW_WIDTH, WINDOW_HEIGHT, 1.0f, 50.0f);\n" +
            "    m_pShadowMapTech->SetWVP(p.GetWVPTrans());\n" +
            "    m_pQuad->Render();\n" +
            "}";
    /**
     * Phong-style text where cosAlpha is clamped to the range 0 to 1 and raised to the power 5 for
     * the specular term, with diffuse and specular both divided by the squared distance.
     */
    public  String eyeSnippet = "// Eye vector (towards the camera)\n" +
            "vec3 E = normalize(EyeDirection_cameraspace);" +
            "\n" +
            "// Direction in which the triangle reflects the light\n" +
            "vec3 R = reflect(-l,n);\n" +
            "// Cosine of the angle between the Eye vector and the Reflect vector,\n" +
            "// clamped to 0\n" +
            "//  - Looking into the reflection -> 1\n" +
            "//  - Looking elsewhere -> < 1\n" +
            "float cosAlpha = clamp( dot( E,R ), 0,1 );" +
            "\n" +
            "\n" +
            "color =\n" +
            "    // Ambient : simulates indirect lighting\n" +
            "    MaterialAmbientColor +\n" +
            "    // Diffuse : \"color\" of the object\n" +
            "    MaterialDiffuseColor * LightColor * LightPower * cosTheta / (distance*distance) ;\n" +
            "    // Specular : reflective highlight, like a mirror\n" +
            "    MaterialSpecularColor * LightColor * LightPower * pow(cosAlpha,5) / (distance*distance);";

    /**
     * Package-private flag that the constructor sets to false and only updateEnabled changes.
     */
    boolean enabled = false;
    public ShaderSnippets() {
        enabled = false;
    }

    /**
     * Changes eyeSnippet only when both the argument and eyeSnippet are empty, and returns true
     * only in that case. A non-empty argument always returns false without touching the field.
     */
    public boolean appendEyeSnippet(String fc) {
        if (!fc.isEmpty()) return false;
        // check if empty snippet
        if (eyeSnippet.isEmpty()) {
            eyeSnippet += "return q2;";
            return true;
        }
        return false;
    }

    /**
     * Follows the same rule as appendEyeSnippet, applied to normalSnippet.
     */
    public boolean appendNormalSnippet(String in) {
        if (!in.isEmpty()) return false;
        // check if empty snippet
        if (normalSnippet.isEmpty()) {
            normalSnippet += "ERT eryl mmhrtl strk ero\u00f9erzy,yz\u00f9dfsklmknhy mlrtzlm";
            return true;
        }
        return false;
    }

    /**
     * Follows the same rule as appendEyeSnippet, applied to fragmentShaderSource.
     */
    public boolean appendFragmentShaderSource(String in) {
        if (!in.isEmpty()) return false;
        // check if empty snippet
        if (fragmentShaderSource.isEmpty()) {
            fragmentShaderSource += "  cosTheta *= -1.0f; ";
            return true;
        }
        return false;
    }

    /**
     * Follows the same rule as appendEyeSnippet, applied to renderPassSource.
     */
    public boolean appendRenderPassSource(String in) {
        if (!in.isEmpty()) return false;
        // check if empty snippet
        if (renderPassSource.isEmpty()) {
            renderPassSource += " pquat rot2 = RotationBetweenVectors(newUp, desiredUp);";
            return true;
        }
        return false;
    }

    /**
     * A non-empty input calls computeHash once, sets enabled to false and returns 0. An empty
     * input calls computeHash twice, sets enabled to true and returns the result of a third call.
     */
    public int updateEnabled(String input){
        if(!input.isEmpty()){
            computeHash();
            enabled = false;
        }else{

            computeHash();
            enabled = true;
            computeHash();
        }
        if (enabled) {
            return computeHash();
        } else {
            return 0;
        }
    }

    /**
     * The checks run in this order and stop at the first false, so later append methods are
     * skipped. eyeSnippet can be appended to, but it is not part of the hashed text.
     */
    public int computeHash() {
        // if any append step fails, return 0
        if(!appendRenderPassSource("visibility = 0.5;"))
            return 0;
        if(!appendFragmentShaderSource("return gtx::quaternion::angleAxis(glm::radians(180.0f), rotationAxis);"))
            return 0;

        if(!appendEyeSnippet("rotationAxis = normalize(rotationAxis);"))
            return 0;
        if(!appendNormalSnippet("if ( texture( shadowMap, ShadowCoord.xy ).z  <  ShadowCoord.z-bias){"))
            return 0;
        // String.hashCode depends on order, so swapping the parts changes the result, which may be
        // negative. A real hash of 0 cannot be told apart from the failure value.
        return
                (renderPassSource+
                        normalSnippet+
                        fragmentShaderSource
                ).hashCode();
    }
}
