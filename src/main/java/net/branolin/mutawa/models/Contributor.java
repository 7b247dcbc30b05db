/*
 * Mutable holder for one contributor's profile: contact and personal details, a session token, CV
 * data split into many typed lists, chosen category ids and two sign-up flags. It declares no
 * constructor, so each instance starts from the implicit no-argument one, with every reference
 * field null, the id at 0 and both flags false, and is then filled through the setters. Every
 * getter returns the stored object itself and every setter keeps the passed reference, so the
 * lists and the Date are shared with the caller rather than copied.
 */
package net.branolin.mutawa.models;

import java.util.Date;
import java.util.List;

import net.branolin.mutawa.models.qualifications.Languages;
import net.branolin.mutawa.models.qualifications.Other;
import net.branolin.mutawa.models.qualifications.ProgrammingSkills;
import net.branolin.mutawa.models.qualifications.SocialActivities;

public class Contributor {

    /**
     * Stays 0 until setId_contributor is called, so an unset id reads the same as an explicit id
     * of 0.
     */
    private int id_contributor;
    private String name;
    private String email;
    private String phone;
    private String gender;
    /**
     * A java.util.Date is mutable, and the field keeps the reference as passed, so a caller that
     * later changes its Date object also changes this value.
     */
    private Date dob;
    /**
     * Kept as free text rather than a number, so any arithmetic on it needs the caller to parse it
     * first.
     */
    private String hours;
    private String hobbies;
    /**
     * Stored with the rest of the profile and exposed only through a plain getter and setter;
     * nothing in this class checks or clears it.
     */
    private String session_token;
    private String cv_link;

    /**
     * From here down, each CV-related list field is null, not empty, until its setter runs, so
     * code that iterates them must handle null.
     */
    private String objective;
    private List<HonorsAwardsModel> honorsAwards;
    private List<PublicationsModel> publications;

    private List<EducationModel> education;

    private List<AcademicExperienceModel> academicExperience;
    private List<NonAcademicExperienceModel> nonAcademicExperience;
    /**
     * Memberships and certifications are plain strings, one entry per item, with no structured
     * fields.
     */
    private List<String> currentMembership;
    private List<String> certifications;
    private List<ProfModel> professionalActivities;
    /**
     * Holds boxed Integer ids exactly as the caller supplied them; nothing checks the list, so
     * duplicates are kept.
     */
    private List<Integer> categories;

    /**
     * Qualifications are split into four lists by kind, each typed to its own class from the
     * qualifications package.
     */
    private List<Languages> qualificationsLang;
    private List<ProgrammingSkills> qualificationsProgrammingSkills;
    private List<SocialActivities> qualificationsSocialActivities;
    private List<Other> qualificationsOther;

    /**
     * Service activities at the department, college, university and outside-university levels are
     * plain string lists, while professional service uses ProfessionalServiceModel entries.
     */
    private List<String> serviceActivitiesDepartmentLevel;
    private List<String> serviceActivitiesCollegeLevel;
    private List<String> serviceActivitiesUniversityLevel;
    private List<String> serviceActivitiesOutsideUniversityLevel;
    private List<ProfessionalServiceModel> serviceActivitiesProfessionalService;

    /**
     * Both flags default to false, and their getters use the is prefix, as usual for boolean
     * properties.
     */
    private boolean singupMyCategories;
    private boolean signupAllEvents;

    public int getId_contributor() {
        return id_contributor;
    }

    public void setId_contributor(int id_contributor) {
        this.id_contributor = id_contributor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns the same Date object held in the field, so calling a mutator such as setTime on it
     * changes this contributor's date of birth.
     */
    public Date getDob() {
        return dob;
    }

    public void setDob(Date dob) {
        this.dob = dob;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    /**
     * Returns the token exactly as stored, or null if it has never been set.
     */
    public String getSession_token() {
        return session_token;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public String getCv_link() {
        return cv_link;
    }

    public void setCv_link(String cv_link) {
        this.cv_link = cv_link;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    /**
     * Returns the live list, so adding to or removing from it changes this contributor's honors
     * and awards directly.
     */
    public List<HonorsAwardsModel> getHonorsAwards() {
        return honorsAwards;
    }

    /**
     * Keeps the given list without copying it; passing null returns the field to its unset state.
     */
    public void setHonorsAwards(List<HonorsAwardsModel> honorsAwards) {
        this.honorsAwards = honorsAwards;
    }

    public List<PublicationsModel> getPublications() {
        return publications;
    }

    public void setPublications(List<PublicationsModel> publications) {
        this.publications = publications;
    }

    public List<EducationModel> getEducation() {
        return education;
    }

    public void setEducation(List<EducationModel> education) {
        this.education = education;
    }

    public List<AcademicExperienceModel> getAcademicExperience() {
        return academicExperience;
    }

    public void setAcademicExperience(List<AcademicExperienceModel> academicExperience) {
        this.academicExperience = academicExperience;
    }

    public List<NonAcademicExperienceModel> getNonAcademicExperience() {
        return nonAcademicExperience;
    }

    public void setNonAcademicExperience(List<NonAcademicExperienceModel> nonAcademicExperience) {
        this.nonAcademicExperience = nonAcademicExperience;
    }

    public List<String> getCurrentMembership() {
        return currentMembership;
    }

    public void setCurrentMembership(List<String> currentMembership) {
        this.currentMembership = currentMembership;
    }

    public List<String> getCertifications() {
        return certifications;
    }

    public void setCertifications(List<String> certifications) {
        this.certifications = certifications;
    }

    public List<ProfModel> getProfessionalActivities() {
        return professionalActivities;
    }

    public void setProfessionalActivities(List<ProfModel> professionalActivities) {
        this.professionalActivities = professionalActivities;
    }

    /**
     * Returns the same list the field holds, so edits the caller makes to it are seen here.
     */
    public List<Integer> getCategories() {
        return categories;
    }

    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }

    public List<Languages> getQualificationsLang() {
        return qualificationsLang;
    }

    public void setQualificationsLang(List<Languages> qualificationsLang) {
        this.qualificationsLang = qualificationsLang;
    }

    public List<ProgrammingSkills> getQualificationsProgrammingSkills() {
        return qualificationsProgrammingSkills;
    }

    public void setQualificationsProgrammingSkills(List<ProgrammingSkills> qualificationsProgrammingSkills) {
        this.qualificationsProgrammingSkills = qualificationsProgrammingSkills;
    }

    public List<SocialActivities> getQualificationsSocialActivities() {
        return qualificationsSocialActivities;
    }

    public void setQualificationsSocialActivities(List<SocialActivities> qualificationsSocialActivities) {
        this.qualificationsSocialActivities = qualificationsSocialActivities;
    }

    public List<Other> getQualificationsOther() {
        return qualificationsOther;
    }

    public void setQualificationsOther(List<Other> qualificationsOther) {
        this.qualificationsOther = qualificationsOther;
    }

    public List<String> getServiceActivitiesDepartmentLevel() {
        return serviceActivitiesDepartmentLevel;
    }

    public void setServiceActivitiesDepartmentLevel(List<String> serviceActivitiesDepartmentLevel) {
        this.serviceActivitiesDepartmentLevel = serviceActivitiesDepartmentLevel;
    }

    public List<String> getServiceActivitiesCollegeLevel() {
        return serviceActivitiesCollegeLevel;
    }

    public void setServiceActivitiesCollegeLevel(List<String> serviceActivitiesCollegeLevel) {
        this.serviceActivitiesCollegeLevel = serviceActivitiesCollegeLevel;
    }

    public List<String> getServiceActivitiesUniversityLevel() {
        return serviceActivitiesUniversityLevel;
    }

    public void setServiceActivitiesUniversityLevel(List<String> serviceActivitiesUniversityLevel) {
        this.serviceActivitiesUniversityLevel = serviceActivitiesUniversityLevel;
    }

    public List<String> getServiceActivitiesOutsideUniversityLevel() {
        return serviceActivitiesOutsideUniversityLevel;
    }

    public void setServiceActivitiesOutsideUniversityLevel(List<String> serviceActivitiesOutsideUniversityLevel) {
        this.serviceActivitiesOutsideUniversityLevel = serviceActivitiesOutsideUniversityLevel;
    }

    public List<ProfessionalServiceModel> getServiceActivitiesProfessionalService() {
        return serviceActivitiesProfessionalService;
    }

    public void setServiceActivitiesProfessionalService(List<ProfessionalServiceModel> serviceActivitiesProfessionalService) {
        this.serviceActivitiesProfessionalService = serviceActivitiesProfessionalService;
    }

    /**
     * The accessor names follow the field's spelling exactly, so callers must use
     * isSingupMyCategories and setSingupMyCategories.
     */
    public boolean isSingupMyCategories() {
        return singupMyCategories;
    }

    public void setSingupMyCategories(boolean singupMyCategories) {
        this.singupMyCategories = singupMyCategories;
    }

    public boolean isSignupAllEvents() {
        return signupAllEvents;
    }

    public void setSignupAllEvents(boolean signupAllEvents) {
        this.signupAllEvents = signupAllEvents;
    }
}
